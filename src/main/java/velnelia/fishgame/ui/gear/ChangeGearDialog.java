/*
 * Lists the player's gear of one category from GearManager in a ListView, with the window sized to
 * 90% of the visible frame's width and 80% of its height. Tapping a row passes that item's gear id
 * to OnChangeGearClickListener and leaves the dialog open. The back button dismisses the dialog
 * and calls the negative listener. The refresh button reloads the list from GearManager and
 * ignores taps that UiUtils reports as too fast. MyGearAdapter draws each row, looking up the gear
 * definition and its equipped state by id at draw time.
 */
package velnelia.fishgame.ui.gear;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.data.fishgear.MyGearItem;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.UiUtils;

/**
 * 对话框：更换渔具
 */
public class ChangeGearDialog extends Dialog {
    public static final String TAG = "ChangeGearDialog";
    private OnChangeGearClickListener changeGearListener;
    private DialogInterface.OnClickListener negativeButtonListener;
    ListView listView;
    /**
     * Created in the constructor so it already exists when createDialog attaches it to the list.
     */
    MyGearAdapter gearAdapter;
    /**
     * Set by createDialog before the first refreshData call, which reads it to choose the
     * category.
     */
    int gearCategory;

    public ChangeGearDialog(Context context, int themeResId) {
        super(context, themeResId);

        gearAdapter = new MyGearAdapter(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建更换渔具对话框
     *
     * @return ChangeGearDialog
     */
    public static ChangeGearDialog createDialog(final Context context, int gearCategory) {
        final ChangeGearDialog dialog = new ChangeGearDialog(context, R.style.Dialog);
        dialog.gearCategory = gearCategory;

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //设置无title
        dialog.setCanceledOnTouchOutside(false);//点击外部不可关闭
        dialog.getWindow().getDecorView().setSystemUiVisibility(5894);

        Rect rect = new Rect();
        final Window window = dialog.getWindow();
        // Fills rect with the window's visible display frame. The size calculations below are
        // fractions of this rect.
        window.getDecorView().getWindowVisibleDisplayFrame(rect);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //对话框布局
        View layout = inflater.inflate(R.layout.dialog_change_gear, null);
        // For example, a 1080x1920 frame gives a 972x1536 window. The float results are truncated
        // toward zero by the int casts.
        window.setLayout((int)(rect.width() * 0.9f), (int)(rect.height() * 0.8f));
        // The layout's minimum size matches the window size, so the content is at least as large
        // as the window it sits in.
        layout.setMinimumWidth((int)(rect.width() * 0.9f));
        layout.setMinimumHeight((int)(rect.height() * 0.8f));

        final ViewFinder viewFinder = new ViewFinder(layout);
        dialog.listView = viewFinder.find(R.id.list);
        dialog.listView.setAdapter(dialog.gearAdapter);
        dialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String.format("onItemClick(), %d", position);
                if (parent.getAdapter() instanceof MyGearAdapter) {
                    // Only the id of the tapped MyGearItem is passed on. What happens next,
                    // including whether the dialog closes, is left to the listener.
                    MyGearItem myGearItem = ((MyGearAdapter)parent.getAdapter()).getItem(position);
                    if (ChangeGearDialog.getChangeGearListener(dialog) != null) {
                        ChangeGearDialog.getChangeGearListener(dialog).onChangeGearClick(dialog, myGearItem.id);
                    }
                }
            }
        });

        // 注册各个事件
        viewFinder.onClick(R.id.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ChangeGearDialog.getNegativeButtonListener(dialog) != null)
                    ChangeGearDialog.getNegativeButtonListener(dialog).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        viewFinder.onClick(R.id.btn_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which UiUtils.isFastClick returns true are dropped without reloading.
                if (UiUtils.isFastClick())
                    return;

                dialog.refreshData();
            }
        });

        dialog.setContentView(layout);
        // The first fill happens here, after gearCategory has been set above.
        dialog.refreshData();

        return dialog;
    }

    /**
     * Replaces the adapter's items with a fresh GearManager query for gearCategory. Counts shown
     * afterwards reflect GearManager at the moment of this call.
     */
    public void refreshData() {
        // 获取类别的渔具
        List<MyGearItem> gears = GearManager.getInstance(getContext()).getMyGearsByCategory(gearCategory);
        gearAdapter.setItems(gears);
    }

    static OnChangeGearClickListener getChangeGearListener(ChangeGearDialog dialog) {
        return dialog.changeGearListener;
    }
    static DialogInterface.OnClickListener getNegativeButtonListener(ChangeGearDialog dialog) {
        return dialog.negativeButtonListener;
    }

    /**
     * 设置点击渔具事件监听器
     *
     * @param listener OnChangeGearClickListener
     */
    public void setOnChangeGearClickListener(OnChangeGearClickListener listener) {
        this.changeGearListener = listener;
    }

    /**
     * 设置返回按钮监听器
     *
     * @param listener DialogInterface.OnClickListener
     */
    public void setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        this.negativeButtonListener = listener;
    }

    public interface OnChangeGearClickListener {
        /**
         * 获取点击渔具
         *
         * @param dialog  dialog
         * @param gearId 渔具id
         */
        void onChangeGearClick(DialogInterface dialog, int gearId);
    }

    /**
     * An inner, non-static class so that populateView can reach
     * ChangeGearDialog.this.getContext(). The view slots 0..4 follow the order of getIds.
     */
    public class MyGearAdapter extends SingleTypeAdapter<MyGearItem> {
        public MyGearAdapter(Context context) {
            super(context, R.layout.item_gear_stock);
        }

        @Override
        protected int[] getIds() {
            return new int[]{
                    R.id.iv_gear, R.id.tv_name, R.id.iv_count, R.id.tv_desc, R.id.iv_using
            };
        }

        @Override
        protected void populateView(int position, MyGearItem myGearItem) {
            BaseGear gear = GearManager.getInstance(ChangeGearDialog.this.getContext()).getGearById(myGearItem.id);
            // If an id has no gear definition, the row is left without any binding for this item.
            if (gear == null)
                return;

            // 图标
            GearUIUtils.loadGearToImageView(ChangeGearDialog.this.getContext(), myGearItem.id, imageView(0));
            // 名称
            setText(1, gear.name);
            // 数量
            setText(2, "x " + myGearItem.count);
            // 描述
            setText(3, gear.desc);

            // 装备标志
            setGone(4, !GearManager.getInstance(ChangeGearDialog.this.getContext()).isGearEquipped(myGearItem.id));
        }
    }
}
