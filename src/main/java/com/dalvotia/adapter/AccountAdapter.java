/*
 * Backs a list view of saved accounts. The host passes in a RecordInfo list, and each row shows
 * the record's name. A tap on the row or on its delete button goes to the AccountActionListener
 * with that record and its position. The adapter removes nothing on a delete tap; removeAccount
 * drops a row by position and refreshes the list.
 */
package com.dalvotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvotia.bean.RecordInfo;
import com.dalvotia.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已保存帐号列表：点击条目选择帐号，点击删除按钮请求删除
 */
public class AccountAdapter extends BaseAdapter {

    private final Context context;
    private final AccountActionListener listener;
    /**
     * Starts empty, so getCount is 0 before setAccounts. setAccounts keeps the caller's list
     * object itself, so removeAccount and the caller change the same list.
     */
    private List<RecordInfo> accounts = new ArrayList<RecordInfo>();

    public AccountAdapter(Context context, AccountActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setAccounts(List<RecordInfo> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    public List<RecordInfo> getAccounts() {
        return accounts;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list. Rows after the removed one
     * move down by one position.
     */
    public void removeAccount(int position) {
        accounts.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public RecordInfo getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a record's id changes after any row above it is
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the layout is inflated only when no old view is passed in. Both
        // click listeners are set again on every call, so a reused row reports its current record
        // and position, not those of the row it first showed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtils.getLayoutId(context, "recycler_item_account_history"), parent, false);
        }
        final RecordInfo record = accounts.get(position);
        ((TextView) convertView.findViewById(ResourceUtils.getResId(context, "tv_username"))).setText(record.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(record, position);
            }
        });
        convertView.findViewById(ResourceUtils.getResId(context, "btn_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(record, position);
            }
        });
        return convertView;
    }
}
