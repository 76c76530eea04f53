/*
 * Loads the user's saved fishing-line sets under command 1050, sending the user id from
 * ConfigManager. The reply wraps them in LineSetData, whose lineSet field is itself a JSON array
 * string, so parsing runs twice: first into ResponseData, then into a List of LineSet. post and
 * postSync share the same body and result codes and differ only in calling NetCmdExecutor.request
 * or requestSync. OnSimpleQueryDone gets -1 for a transport or outer parse failure, the server
 * code for a rejection, -3 when the inner array cannot be parsed, and 0 with the list on success.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.LineSetData;
import velnelia.fishgame.network.request.UserIdData;

/**
 * 拉取渔线方案
 *
 */
public class CmdGetLineSet {

    /**
     * callback may be null; each branch checks it before reporting.
     */
    public static void post(Context context, final OnSimpleQueryDone<List<LineSet>> callback) {
        ConfigManager config = ConfigManager.getInstance(context);
        UserIdData query = new UserIdData();
        query.userId = config.getUserId();
        String jsonData = JSON.toJSONString(query);
        NetCmdExecutor.request(context, 1050, jsonData,
                new NetCmdResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        if (callback != null) {
                            callback.onQueryDone(-1, null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // The outer parse yields only the envelope; lineSet stays a raw string
                        // until the second parse below.
                        ResponseData<LineSetData> response = null;
                        try {
                            response = JSON
                                    .parseObject(
                                            content,
                                            new TypeReference<ResponseData<LineSetData>>() {
                                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response == null) {
                            if (callback != null) {
                                callback.onQueryDone(-1, null);
                            }
                        } else if (response.code != 0) {
                            String s = String.format("Refresh failed: %s", response.message);
                            if (callback != null) {
                                callback.onQueryDone(response.code, null);
                            }
                        } else {
                            // Any exception from the inner parse, including a NullPointerException
                            // when data itself is missing, leaves this null and leads to -3.
                            List<LineSet> lineSetList = null;
                            try {
                                // A lineSet string holding two objects gives a two-element list,
                                // while "[]" gives an empty list that still counts as success.
                                lineSetList = JSON
                                        .parseArray(response.data.lineSet,
                                                LineSet.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // -3 marks a well-formed envelope whose lineSet cannot be read,
                            // separate from the -1 used when the envelope itself fails.
                            if (lineSetList == null && callback != null) {
                                callback.onQueryDone(-3, null);
                            } else if (callback != null) {
                                callback.onQueryDone(response.code, lineSetList);
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors post line for line except that it goes through NetCmdExecutor.requestSync, so any
     * change to parsing or result codes has to be made in both methods.
     */
    public static void postSync(Context context, final OnSimpleQueryDone<List<LineSet>> callback) {
        ConfigManager config = ConfigManager.getInstance(context);
        UserIdData query = new UserIdData();
        query.userId = config.getUserId();

        String jsonData = JSON.toJSONString(query);
        NetCmdExecutor.requestSync(context, 1050, jsonData,
                new NetCmdResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        if (callback != null) {
                            callback.onQueryDone(-1, null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // As in post, a parse exception leaves this null and the result is -1.
                        ResponseData<LineSetData> response = null;
                        try {
                            response = JSON
                                    .parseObject(
                                            content,
                                            new TypeReference<ResponseData<LineSetData>>() {
                                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response == null) {
                            if (callback != null) {
                                callback.onQueryDone(-1, null);
                            }
                        } else if (response.code != 0) {
                            String s = String.format("Refresh failed: %s", response.message);
                            if (callback != null) {
                                callback.onQueryDone(response.code, null);
                            }
                        } else {
                            // Same two-stage parse as post; a missing data object or an unreadable
                            // lineSet string ends as -3.
                            List<LineSet> lineSetList = null;
                            try {
                                lineSetList = JSON
                                        .parseArray(response.data.lineSet,
                                                LineSet.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (lineSetList == null && callback != null) {
                                callback.onQueryDone(-3, null);
                            } else if (callback != null) {
                                // The code passed here is 0, because non-zero codes took the
                                // rejection branch.
                                callback.onQueryDone(response.code, lineSetList);
                            }
                        }
                    }
                });
    }
}
