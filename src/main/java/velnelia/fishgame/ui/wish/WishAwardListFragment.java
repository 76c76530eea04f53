/*
 * Shows the award messages for the current user as a paged list. Pages are fetched by timestamp:
 * the first request sends 0, and each load-more request sends the smallest updateTime already in
 * the list. Results are appended, and a page shorter than 20 ends load-more. Network replies hop
 * to the UI thread and are dropped if the fragment has left its activity. Tapping a row opens a
 * WishInfoDialog for that message, and tapping the sender name of a user-sent message opens that
 * sender's profile.
 */
package velnelia.fishgame.ui.wish;

import android.os.Bundle;
import android.text.TextUtils;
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
import velnelia.fishgame.network.command.CmdWishQueryAward;
import velnelia.fishgame.network.data.wish.QueryWishMessage;
import velnelia.fishgame.network.data.wish.WishInfo;
import velnelia.fishgame.network.data.wish.WishMessage;
import velnelia.fishgame.ui.base.TabCaptionUpdater;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.ToastUtils;

/**
 * 心愿奖励列表
 */
public class WishAwardListFragment extends Fragment implements TabsAdapter.TabCaptionUpdateSupporter {
    private TabCaptionUpdater captionUpdater;
    RecyclerView recyclerView;
    WishAwardAdapter adapter;

    /**
     * Sends updateTime as the paging cursor along with the user id from ConfigManager; 0 is passed
     * for the first page.
     */
    private void loadAwards(long updateTime) {
        QueryWishMessage queryMessage = new QueryWishMessage();
        queryMessage.updateTime = updateTime;
        queryMessage.userId = ConfigManager.getInstance(getContext()).getUserId();

        CmdWishQueryAward.post(getContext(), queryMessage, (returnCode, list) -> {
            // The reply can arrive after the fragment has left its activity, so a null activity
            // means the result is dropped.
            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(() -> {
                // Checked again because the fragment can detach between posting the runnable and
                // its running on the UI thread.
                if (getActivity() == null) {
                    return;
                }

                // On an error a toast is shown and load-more is marked failed so it can be retried;
                // the list is left as it was.
                if (returnCode != 0) {
                    ToastUtils.show(getActivity(), NetworkManager.getErrorMessageId(returnCode));
                    adapter.getLoadMoreModule().loadMoreFail();
                } else {
                    adapter.addData(list);
                    // A page of fewer than 20 rows is taken as the last: 7 rows ends load-more,
                    // while exactly 20 leaves it enabled for another request.
                    if (list.size() < 20) {
                        adapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    }
                }
            });
        });
    }

    /**
     * 加载下一页
     */
    void loadNextPage() {
        // Stays 0 for an empty list, which makes the request the same as the first load.
        long minUpdateTime = 0;
        List<WishMessage> list = adapter.getData();
        if (list != null && list.size() != 0) {
            // Seeded from the first row and then scanned, so the result does not depend on row
            // order: times 500, 300, 400 give 300.
            minUpdateTime = list.get(0).updateTime;
            for (WishMessage message : list) {
                minUpdateTime = Math.min(minUpdateTime, message.updateTime);
            }
        }

        String.format("refreshNext: minUpdateTime: %d", minUpdateTime);
        loadAwards(minUpdateTime);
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

        adapter = new WishAwardAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setEmptyView(R.layout.empty_view_wish);

        // Reaching the end of the list calls loadNextPage, which continues from the oldest time
        // loaded so far.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadNextPage);

        // The name view must be registered as a child click view for the child listener below to
        // fire.
        adapter.addChildClickViewIds(R.id.tv_name);
        adapter.setOnItemChildClickListener((baseAdapter, v, position) -> {
            WishMessage message = (WishMessage) baseAdapter.getItem(position);
            if (v.getId() == R.id.tv_name) {
                // Only msgType 1 messages whose fromId is not "server" open a profile; any other
                // name tap does nothing.
                if (message.msgType == 1 && !TextUtils.equals(message.fromId, "server")) {
                    if (getContext() != null) {
                        UserInfoDialog.createDialog(getContext(), message.fromId).show();
                    }
                }
            }
        });
        // A tap anywhere else on the row opens the detail dialog for that message.
        adapter.setOnItemClickListener((baseAdapter, v, position) -> {
            WishMessage message = (WishMessage) baseAdapter.getItem(position);
            WishInfoDialog infoDialog = WishInfoDialog.createDialog(getContext(), message);
            infoDialog.show();
        });

        // 初次加载
        loadAwards(0);
    }

    @Override
    public void setCaptionUpdater(TabCaptionUpdater updater) {
        captionUpdater = updater;
    }

    public class WishAwardAdapter extends BaseQuickAdapter<WishMessage, BaseViewHolder> implements LoadMoreModule {
        /**
         * Formats updateTime to minute precision, e.g. 2024-05-01 13:07 style text.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        public WishAwardAdapter() {
            super(R.layout.item_wish_send);
        }

        @Override
        protected void convert(BaseViewHolder holder, WishMessage message) {
            // When WishManager does not know the wish id, the row falls back to a default label
            // filled with the id and the 101 icon.
            WishManager wishManager = WishManager.getInstance();
            WishInfo wishInfo = wishManager.getWishInfo(message.wishId);

            holder.setText(R.id.tv_name, message.fromName);
            if (wishInfo == null) {
                holder.setText(R.id.tv_wish_type, String.format(getString(R.string.wish_label_name_default), message.wishId));
                holder.setImageResource(R.id.iv_icon, R.drawable.ic_wish_101);
            } else {
                holder.setText(R.id.tv_wish_type, wishInfo.wishName);
                holder.setImageResource(R.id.iv_icon, WishHelper.getWishIcon(message.wishId));
            }

            // updateTime is read as milliseconds since the epoch by Date.
            Date date = new Date(message.updateTime);
            holder.setText(R.id.tv_datetime, dateFormat.format(date));
        }

        @NonNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }
    }
}
