/*
 * Callbacks for the saved-account list, fired when a row is chosen or a delete is asked for.
 */
package com.dalvotia.adapter;

import com.dalvotia.bean.RecordInfo;

/**
 * 已保存帐号列表的操作
 */
public interface AccountActionListener {
    void onItemClick(RecordInfo recordInfo, int position);

    void onDeleteClick(RecordInfo recordInfo, int position);
}
