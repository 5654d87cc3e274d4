/*
 * Shows a list of messages, each with its creation time, text coloured by read status, and a
 * delete button. The delete button forwards the row's position to the
 * MessageActivity.ItemDeleteListener given to the constructor. setMessages replaces the list and
 * refreshes the view. Rows are recycled through a ViewHolder kept in the view's tag, so every bind
 * resets colour, text and click handler.
 */
package com.huawei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.activity.MessageActivity;
import com.huawei.deveco.crowdtest.R;
import com.huawei.modle.MessageInfo;
import com.huawei.util.HtmlUtils;

import java.util.Collections;
import java.util.List;

/**
 * Lists messages with their time and a delete button.
 */
public class MessageAdapter extends BaseAdapter {
    private List<MessageInfo> messages = Collections.emptyList();
    private final Context context;

    /**
     * Called on every delete click, with the position of the row whose button was pressed.
     */
    private MessageActivity.ItemDeleteListener deleteListener;

    public MessageAdapter(Context context, MessageActivity.ItemDeleteListener deleteListener) {
        this.context = context;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        public TextView contentText;
        public TextView timeText;
        public Button deleteButton;

        private ViewHolder() {
        }
    }

    @Override
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        MessageInfo msgInfo = messages.get(position);
        if (convertView == null) {
            // Inflated with no parent, so layout params from the item's root are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.message_item, null);
            holder = new ViewHolder();
            holder.contentText = (TextView) convertView.findViewById(R.id.message_content_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.message_time_tv);
            holder.deleteButton = (Button) convertView.findViewById(R.id.message_delete_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.timeText.setText(msgInfo.getCreateDate());
        // Only a status of exactly "read" turns the text gray; a null or any other status shows
        // black.
        if (msgInfo.getStatus() != null && "read".equals(msgInfo.getStatus())) {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.black));
        }

        // Messages of type "task_push" show their title, all others their message body; both pass
        // through HtmlUtils.htmlToText first.
        if ("task_push".equals(msgInfo.getType())) {
            holder.contentText.setText(HtmlUtils.htmlToText(msgInfo.getTitle()));
        } else {
            holder.contentText.setText(HtmlUtils.htmlToText(msgInfo.getMessage()));
        }

        // A new listener is set on each bind, so a recycled button reports its current position
        // instead of the one it was first created for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onItemDelete(position);
            }
        });
        return convertView;
    }

    /**
     * Replaces the list outright and triggers a redraw of the list.
     */
    public void setMessages(List<MessageInfo> msgInfoList) {
        this.messages = msgInfoList;
        this.notifyDataSetChanged();
    }
}
