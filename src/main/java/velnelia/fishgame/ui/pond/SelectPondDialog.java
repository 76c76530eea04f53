/*
 * Dialog where the player picks a pond from four swipeable pages, one per pond type, and the
 * choice goes to a PondSelector. createDialog sizes the window to 90% of the visible display,
 * attaches PondPagerAdapter and sets a click listener that casts the clicked item to FishPond.
 * PondPagerAdapter builds each page itself. The first page is an image grid of free ponds backed
 * by SimplePondGridAdapter. The others are lists backed by SimplePondListAdapter, which shows
 * price or ticket state. Picking a pond does not close the dialog; the cancel button closes it and
 * reports BUTTON_NEGATIVE.
 */
package velnelia.fishgame.ui.pond;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.PondTicket;
import velnelia.fishgame.manager.TicketManager;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.base.ViewFinder;

public class SelectPondDialog extends Dialog {
    private DialogInterface.OnClickListener mNegativeListener;

    public static SelectPondDialog createDialog(final Context context) {
        final SelectPondDialog dlg = new SelectPondDialog(context, R.style.Dialog);

        // requestFeature has to come before the setContentView call at the end of this method.
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.setCanceledOnTouchOutside(false);// 点击外部不可取消对话框
        dlg.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        Rect pads = new Rect();
        Window win = dlg.getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(pads);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_pond_list, null);
        // Uses 90% of the visible frame in each direction, so a 1920×1080 frame gives 1728×972.
        // The minimum sizes below give the parentless inflated root the same extent.
        win.setLayout((int) (pads.width() * 0.9f), (int) (pads.height() * 0.9f));

        view.setMinimumWidth((int) (pads.width() * 0.9f));
        view.setMinimumHeight((int) (pads.height() * 0.9f));

        ViewFinder finder = new ViewFinder(view);

        PondPagerAdapter pagerAdapter = new PondPagerAdapter(context);

        SlidingTabLayout tabLayout = finder.find(R.id.tabs);
        ViewPager pager = finder.find(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all four pages alive once built. Swiping therefore
        // never reruns their database queries.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());

        tabLayout.setViewPager(pager);

        // Each page copies this listener when instantiateItem builds it, so only pages built after
        // this call receive it.
        pagerAdapter.setOnPondItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dlg.pondSelector != null) {
                    // Both page adapters hold FishPond items, so this cast works on every page.
                    // Nothing happens while no selector is set, and the dialog stays open either
                    // way.
                    FishPond pond = (FishPond) parent.getAdapter().getItem(position);
                    dlg.pondSelector.OnPondSelected(dlg, pond);
                }
            }
        });

        Button btnCancel = finder.find(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses only when an owner activity exists and is not finishing. The owner is
                // set only when the dialog was created with an Activity context; otherwise the
                // button just notifies the listener.
                if (dlg.getOwnerActivity() != null && !dlg.getOwnerActivity().isFinishing())
                    dlg.dismiss();
                if (dlg.getNegativeButtonClickListener() != null)
                    dlg.getNegativeButtonClickListener().onClick(dlg, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        dlg.setContentView(view);
        return dlg;
    }

    public SelectPondDialog(Context context, int themeResId) {
        super(context, themeResId);

        // Recording an Activity context as the owner is what allows the cancel button to dismiss
        // the dialog.
        if (context instanceof Activity)
            setOwnerActivity((Activity) context);
    }

    public PondSelector getOnPondSelected() {
        return pondSelector;
    }

    public DialogInterface.OnClickListener getNegativeButtonClickListener() {
        return mNegativeListener;
    }

    public void setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
    }

    public void setOnPondSelected(PondSelector listener) {
        pondSelector = listener;
    }

    /**
     * Read by the click handler on each tap, so it can be set or replaced after createDialog.
     */
    PondSelector pondSelector;

    public interface PondSelector {
        void OnPondSelected(DialogInterface dialog, FishPond pond);
    }

    /**
     * Row adapter for the list pages: pond image, name, and either the price or the player's
     * current ticket.
     */
    public static class SimplePondListAdapter extends SingleTypeAdapter<FishPond> {
        Context context;

        public SimplePondListAdapter(Context context) {
            super(context, R.layout.item_fish_pond_simple);
            this.context = context;
        }

        @Override
        protected int[] getIds() {
            return new int[]{R.id.iv_pond, R.id.tv_name, R.id.tv_price, R.id.tv_ticket};
        }

        @Override
        protected void populateView(int pos, FishPond item) {
            ImageView iv = imageView(0);
            // Id 19999, the custom pond the grid page may add, gets a fixed drawable instead of
            // going through loadPondToImageView.
            if (item.getId() == 19999) {
                iv.setImageResource(R.drawable.pond_custom_default);
            } else {
                PondUIUtils.loadPondToImageView(context, item, iv);
            }

            setText(1, item.getName());
            // A pond counts as paid when either the day price or the year price is positive. With
            // a valid ticket, the ticket text replaces the price; without one, the price shows in
            // parentheses. Every branch sets both cells' visibility because row views are reused.
            if (item.getPriceDay() > 0 || item.getPriceYear() > 0) {
                PondTicket ticket = TicketManager.getTicketValid(context, item);
                if (ticket == null) {
                    textView(2).setVisibility(View.VISIBLE);
                    textView(3).setVisibility(View.GONE);
                    setText(2, "(" + TicketManager.getPriceText(context, item) + ")");
                } else {
                    textView(2).setVisibility(View.GONE);
                    textView(3).setVisibility(View.VISIBLE);
                    setText(3, TicketManager.getTicketText(context, ticket));
                }
            } else {
                textView(2).setVisibility(View.GONE);
                textView(3).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Image-only cells for the grid page, with the same handling of id 19999 as the list adapter.
     */
    public static class SimplePondGridAdapter extends SingleTypeAdapter<FishPond> {
        Context context;

        public SimplePondGridAdapter(Context context) {
            super(context, R.layout.item_fish_pond_image_small);
            this.context = context;
        }

        @Override
        protected int[] getIds() {
            return new int[]{R.id.iv_pond};
        }

        @Override
        protected void populateView(int pos, FishPond item) {
            ImageView iv = imageView(0);
            if (item.getId() == 19999) {
                iv.setImageResource(R.drawable.pond_custom_default);
            } else {
                PondUIUtils.loadPondToImageView(context, item, iv);
            }
        }
    }

    /**
     * Builds its four pages directly as views rather than fragments; the page at position p lists
     * ponds of type p + 1.
     */
    static class PondPagerAdapter extends PagerAdapter {
        AdapterView.OnItemClickListener itemClickListener = null;
        Context context;

        PondPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the type number: positions 0 to 3 give free, exercise, reservoir and
            // fish farm, and any other position gives an empty title.
            switch (position + 1) {
                case 1:
                    return getContext().getString(R.string.pond_free);
                case 2:
                    return getContext().getString(R.string.pond_exercise);
                case 3:
                    return getContext().getString(R.string.pond_reservoir);
                case 4:
                    return getContext().getString(R.string.pond_fish_farm);
                case 5:
                    return getContext().getString(R.string.pond_bet);
            }
            return "";
        }

        public Context getContext() {
            return context;
        }

        public AdapterView.OnItemClickListener getOnPondItemClick() {
            return itemClickListener;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setOnPondItemClick(AdapterView.OnItemClickListener l) {
            itemClickListener = l;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            if (context == null)
                return null;

            int pondType = position + 1;

            new StringBuilder().append("instantiateItem: ").append(position);

            View view;
            if (pondType == 1) {
                GridView gv = new GridView(context);
                container.addView(gv, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                // The id < 19999 filter keeps the custom pond out of the query, so it can be added
                // below only when its scene file exists. When added, it goes at the end of the
                // list.
                List<FishPond> list = FishPondDB.queryAll(getContext(),
                        "pond_type = ? AND id < 19999", new String[]{Integer.toString(pondType)}, null, null);
                // 自定义鱼塘（id 19999）只在其场景文件存在时加入
                FishPond pondA = FishPondDB.queryById(context, 19999);
                if (pondA != null && !TextUtils.isEmpty(pondA.getLocation())) {
                    // The location resolves as a libGDX internal file, which on Android is read
                    // from the app's assets.
                    FileHandle file = Gdx.files.internal(pondA.getLocation());
                    if (file.exists()) {
                        list.add(pondA);
                    }
                }
                SimplePondGridAdapter adp = new SimplePondGridAdapter(context);
                adp.setItems(list);
                gv.setAdapter(adp);
                // AUTO_FIT with a fixed column width fits as many columns as the page width
                // allows.
                gv.setColumnWidth(context.getResources().getDimensionPixelSize(R.dimen.dialog_pond_grid_column_width));
                gv.setNumColumns(GridView.AUTO_FIT);
                gv.setOnItemClickListener(itemClickListener);
                view = gv;
            } else {
                ListView lv = new ListView(context);
                // A zero cache hint and no divider let the rows draw over the dialog's own
                // background with no separators.
                lv.setCacheColorHint(0);
                lv.setDivider(null);
                lv.setDividerHeight(0);
                container.addView(lv, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

                List<FishPond> list = FishPondDB.queryAll(getContext(),
                        "pond_type = ?", new String[]{Integer.toString(pondType)}, null, null);
                SimplePondListAdapter adp = new SimplePondListAdapter(getContext());
                adp.setItems(list);
                lv.setAdapter(adp);
                lv.setOnItemClickListener(itemClickListener);
                view = lv;
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added to the container and returned.
            container.removeView((View) object);
        }
    }
}
