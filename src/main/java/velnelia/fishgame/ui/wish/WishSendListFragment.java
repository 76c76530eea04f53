/*
 * Shows a paged list of the messages the current user has sent with wishes attached. onViewCreated
 * builds the RecyclerView and WishSendAdapter, wires the click handlers to the user and wish
 * dialogs, and requests the first page with an updateTime of 0. Each later page comes from
 * loadNext, which passes the smallest updateTime already in the adapter to queryWishes.
 * queryWishes posts the query and, on the UI thread, appends the results. It then tells the
 * load-more module whether more pages may follow. The adapter renders each row from WishManager's
 * wish catalog when that catalog has an entry for the wish.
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
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.WishManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdWishQuerySend;
import velnelia.fishgame.network.data.wish.QueryWishMessage;
import velnelia.fishgame.network.data.wish.WishInfo;
import velnelia.fishgame.network.data.wish.WishMessage;
import velnelia.fishgame.ui.base.TabCaptionUpdater;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.ToastUtils;

/**
 * Acts as a tab page: a tab host can hand it a TabCaptionUpdater through setCaptionUpdater, and
 * the updater is kept in captionUpdater.
 */
public class WishSendListFragment extends Fragment implements TabsAdapter.TabCaptionUpdateSupporter {

    RecyclerView recyclerView;
    WishSendAdapter sendAdapter;

    private TabCaptionUpdater captionUpdater;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to a parent; the fragment framework adds the returned view to
        // its container itself.
        return inflater.inflate(R.layout.fragment_wish_stock, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewFinder finder = new ViewFinder(view);
        recyclerView = finder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        sendAdapter = new WishSendAdapter();
        recyclerView.setAdapter(sendAdapter);
        // The empty view replaces the list whenever the adapter holds no items, including before
        // the first page arrives.
        sendAdapter.setEmptyView(R.layout.empty_view_wish);

        // 上拉加载更多
        sendAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadNext);

        // 注册子项中的View点击监听
        sendAdapter.addChildClickViewIds(R.id.tv_name);
        // Only tv_name is registered above, so this handler sees only that id. The recipient's
        // profile opens only when msgType is 1 and the fragment still has a context.
        sendAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            WishMessage message = (WishMessage) adapter.getItem(position);
            switch (view1.getId()) {
                case R.id.tv_name:
                    if (getContext() != null && message.msgType == 1) {
                        UserInfoDialog infoDialog = UserInfoDialog.createDialog(getContext(), message.toId);
                        infoDialog.show();
                    }
                    break;
            }
        });

        // 每一项的点击监听
        sendAdapter.setOnItemClickListener((adapter, view1, position) -> {
            WishMessage message = (WishMessage) adapter.getItem(position);
            WishInfoDialog dialog = WishInfoDialog.createDialog(getContext(), message);
            dialog.show();
        });

        // The first page is requested with 0, the same value loadNext falls back to when the list
        // is empty.
        queryWishes(0);
    }

    /**
     * 加载下一页数据
     */
    void loadNext() {
        List<WishMessage> messages = sendAdapter.getData();
        long minUpdateTime = 0;
        // Scans every loaded item rather than trusting list order, so the cursor is the oldest
        // time seen. For example, times 500, 300 and 400 send 300.
        if (messages != null && messages.size() != 0) {
            minUpdateTime = messages.get(0).updateTime;
            for (WishMessage message : messages) {
                minUpdateTime = Math.min(minUpdateTime, message.updateTime);
            }
        }

        String.format("refreshNext: minUpdateTime: %d", minUpdateTime);
        queryWishes(minUpdateTime);
    }

    /**
     * Builds the query from the cursor time and the stored user id. The callback can arrive after
     * the fragment has detached, so getActivity is checked both before posting and again inside
     * the Runnable.
     */
    private void queryWishes(long updateTime) {
        QueryWishMessage message = new QueryWishMessage();
        message.updateTime = updateTime;
        message.userId = ConfigManager.getInstance(getContext()).getUserId();
        CmdWishQuerySend.post(getContext(), message, (errorCode, wishes) -> {
            if (getActivity() == null) return;

            getActivity().runOnUiThread(() -> {
                if (getActivity() == null) return;

                // A non-zero error code shows its message and marks the load as failed, so the
                // load-more footer lets the user retry instead of ending the list.
                if (errorCode != 0) {
                    ToastUtils.show(getActivity(), NetworkManager.getErrorMessageId(errorCode));
                    sendAdapter.getLoadMoreModule().loadMoreFail();
                    return;
                }

                sendAdapter.addData(wishes);

                // A page shorter than 20 items is taken as the last one. For example, 12 results
                // call loadMoreEnd and stop further loadNext calls, while exactly 20 keep paging
                // open.
                if (wishes.size() < 20) {
                    sendAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    sendAdapter.getLoadMoreModule().loadMoreComplete();
                }
            });
        });
    }

    @Override
    public void setCaptionUpdater(TabCaptionUpdater updater) {
        this.captionUpdater = updater;
    }

    /**
     * Implementing LoadMoreModule is what makes getLoadMoreModule available in the fragment;
     * addLoadMoreModule supplies the module instance.
     */
    public class WishSendAdapter extends BaseQuickAdapter<WishMessage, BaseViewHolder> implements LoadMoreModule {

        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        public WishSendAdapter() {
            super(R.layout.item_wish_send);
        }

        @Override
        @NonNull
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, WishMessage message) {
            // getWishInfo can return null for a wish id the catalog doesn't know. In that case the
            // row shows a default label formatted with the id, plus a fallback icon.
            WishInfo wishInfo = WishManager.getInstance().getWishInfo(message.wishId);

            viewHolder.setText(R.id.tv_name, message.toName);
            if (wishInfo == null) {
                viewHolder.setText(R.id.tv_wish_type, String.format(getString(R.string.wish_label_name_default), message.wishId));
                viewHolder.setImageResource(R.id.iv_icon, R.drawable.ic_wish_101);
            } else {
                viewHolder.setText(R.id.tv_wish_type, wishInfo.wishName);
                viewHolder.setImageResource(R.id.iv_icon, WishHelper.getWishIcon(message.wishId));
            }
            // updateTime is treated as milliseconds since the epoch and formatted in the device's
            // default time zone.
            Date updateTime = new Date(message.updateTime);
            viewHolder.setText(R.id.tv_datetime, dateFormat.format(updateTime));
        }

    }
}
