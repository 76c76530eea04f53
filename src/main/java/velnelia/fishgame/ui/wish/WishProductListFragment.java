/*
 * Shows the current user's stock of wishes, each row with the wish name, its icon and a count. The
 * list is fetched once when the view is created and replaced whole by the reply; there is no
 * paging. Rows whose wish id WishManager does not know show a default label filled with the id and
 * the 101 icon.
 */
package velnelia.fishgame.ui.wish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.WishManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdWishGetProduct;
import velnelia.fishgame.network.data.wish.WishInfo;
import velnelia.fishgame.network.data.wish.WishProduct;
import velnelia.fishgame.ui.base.TabCaptionUpdater;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.ToastUtils;

/**
 * 愿望库存列表
 */
public class WishProductListFragment extends Fragment implements TabsAdapter.TabCaptionUpdateSupporter {
    private TabCaptionUpdater captionUpdater;
    RecyclerView recyclerView;
    WishProductAdapter adapter;

    /**
     * Fetches the stock for the user id in ConfigManager and moves the reply to the UI thread
     * before touching the adapter.
     */
    private void refreshNetwork() {
        CmdWishGetProduct.post(getContext(),
                ConfigManager.getInstance(getContext()).getUserId(),
                (returnCode, list) -> {
                    // The reply can arrive after the fragment has left its activity, so a null
                    // activity drops it.
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(() -> {
                        // Checked again because the fragment can detach before the posted runnable
                        // runs.
                        if (getActivity() == null) {
                            return;
                        }

                        // On a nonzero code the mapped error text is toasted and the current rows
                        // are kept.
                        if (returnCode != 0) {
                            ToastUtils.show(getActivity(), NetworkManager.getErrorMessageId(returnCode));
                            return;
                        }

                        // setList replaces all rows, so calling this again refreshes the list
                        // rather than appending to it.
                        adapter.setList(list);
                    });
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wish_stock, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewFinder finder = new ViewFinder(view);
        recyclerView = finder.find(R.id.rv_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        adapter = new WishProductAdapter();
        recyclerView.setAdapter(adapter);

        // Shown while the list is empty, which covers both the time before the reply and an empty
        // stock.
        adapter.setEmptyView(R.layout.empty_view_wish);

        // 初次加载
        refreshNetwork();
    }

    @Override
    public void setCaptionUpdater(TabCaptionUpdater updater) {
        captionUpdater = updater;
    }

    public class WishProductAdapter extends BaseQuickAdapter<WishProduct, BaseViewHolder> {
        public WishProductAdapter() {
            super(R.layout.item_wish_stock);
        }

        @Override
        protected void convert(BaseViewHolder holder, WishProduct product) {
            WishManager wishManager = WishManager.getInstance();
            // A null result means WishManager has no entry for this id.
            WishInfo wishInfo = wishManager.getWishInfo(product.wishId);
            if (wishInfo == null) {
                holder.setText(R.id.tv_name, String.format(getString(R.string.wish_label_name_default), product.wishId));
                holder.setImageResource(R.id.iv_icon, R.drawable.ic_wish_101);
            } else {
                holder.setText(R.id.tv_name, wishInfo.wishName);
                holder.setImageResource(R.id.iv_icon, WishHelper.getWishIcon(product.wishId));
            }

            // The count text is the letter x followed by two spaces and the number: wishNum 3
            // shows "x  3".
            holder.setText(R.id.iv_count, "x  " + product.wishNum);
        }
    }
}
