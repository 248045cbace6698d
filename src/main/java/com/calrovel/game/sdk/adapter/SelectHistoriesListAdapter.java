/*
 * Feeds a ListView of saved login accounts, one row per LoginHistory showing its account name.
 * When the adapter is built with isRemove true, each row shows a delete area. Clicking it removes
 * that entry from the list, refreshes the rows and deletes the stored record through
 * LoginHistoryService by its history id. The list passed in is changed in place, so the caller's
 * list loses the entry too.
 */
package com.calrovel.game.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovel.game.sdk.data.LoginHistoryService;
import com.calrovel.game.sdk.data.bean.LoginHistory;
import com.daldara.game.common.util.UtilResources;

import java.util.List;

public class SelectHistoriesListAdapter extends BaseAdapter {
    private Context context;
    private List<LoginHistory> contentList;
    private boolean isRemove;

    public SelectHistoriesListAdapter(Context context, List<LoginHistory> contentList, boolean isRemove) {
        this.context = context;
        this.contentList = contentList;
        this.isRemove = isRemove;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView draws no rows instead of failing.
        if (contentList == null) {
            return 0;
        }
        return contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LoginHistory loginHistory = contentList.get(position);

        ViewHolder holder = null;
        // Delete-area visibility is set only when a row view is first inflated, and reused views
        // keep it. This is consistent because isRemove never changes after construction.
        if (convertView == null) {
            convertView = View.inflate(context, UtilResources.getLayoutId("qy_select_account_item"), null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(UtilResources.getId("ll_name"));
            holder.layDelete = (LinearLayout) convertView.findViewById(UtilResources.getId("ll_delete"));

            if (isRemove) {
                holder.layDelete.setVisibility(View.VISIBLE);
            } else {
                holder.layDelete.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(loginHistory.getAccount());
        // A fresh listener is attached on every bind, so a recycled row view always deletes the
        // entry it currently shows, not the one it was first built for.
        holder.layDelete.setOnClickListener(new DeleteClick(loginHistory, position));

        return convertView;
    }

    static class ViewHolder {
        TextView txtName;
        LinearLayout layDelete;
    }

    /**
     * Removes by the position captured at bind time. notifyDataSetChanged then makes the list
     * rebind its rows, which gives each row a listener with its new position.
     */
    private class DeleteClick implements View.OnClickListener {
        private int position;
        private LoginHistory loginHistory;

        public DeleteClick(LoginHistory loginHistory, int position) {
            this.position = position;
            this.loginHistory = loginHistory;
        }

        @Override
        public void onClick(View v) {
            // The entry is removed from memory and the rows are refreshed before the stored record
            // is deleted by its history id.
            contentList.remove(position);
            notifyDataSetChanged();
            LoginHistoryService loginHistoryService = new LoginHistoryService(context);
            loginHistoryService.delete(loginHistory.getHistoryId());
        }
    }
}
