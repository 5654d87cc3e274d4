/*
 * Lists task apps in a RecyclerView, one row per TaskItem, showing name, version, size, icon and
 * either an action button or a download progress bar. sourceType selects the mode. With
 * "from_history" the button is hidden and partial updates are ignored; with any other value the
 * app state is shown. A full bind fills every view through bindTask, while a bind with payloads
 * only refreshes the button or the progress bar through bindTaskState, so download progress can
 * change without reloading text and icon. Button taps go to the StateClickListener with the row's
 * adapter position.
 */
package com.huawei.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.modle.TaskInfo;
import com.huawei.util.AppUtils;
import com.huawei.view.fragment.TaskItem;

import java.util.Collections;
import java.util.List;

public class ExtraApkListAdapter extends RecyclerView.Adapter {
    public interface StateClickListener {
        void onStateClick(int position);
    }
    /**
     * Starts empty, so getItemCount is 0 before setItems. The list given to setItems is then held
     * by reference.
     */
    private List<TaskItem> items = Collections.emptyList();
    private StateClickListener listener;
    /**
     * Compared against "from_history" with equals called on this field, so it must not be null.
     */
    private String sourceType;
    @Override
    public ExtraApkListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((MyViewHolder) holder,position,payloads);
    }

    public ExtraApkListAdapter(String sourceType){
        this.sourceType = sourceType;
    }
    public ExtraApkListAdapter.MyViewHolder newViewHolder(ViewGroup parent,
                                                          int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.extra_apk_list_item, parent, false);

        return new MyViewHolder(v);
    }

    public void bindItemWithPayloads(MyViewHolder holder,int position,List<Object> payloads){
        // Empty payloads mean a full bind. With payloads, history rows are left untouched and
        // every other row only gets its state views refreshed.
        if(payloads.isEmpty())
            bindItem(holder,position);
        else
            if(!sourceType.equals("from_history"))

                holder.bindTaskState(items.get(position),position);
    }

    public void bindItem(MyViewHolder holder,
                         int position) {
        holder.bindTask(items.get(position));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public StateClickListener getListener() {
        return listener;
    }

    public void setListener(StateClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list and redraws every row, so no per-item change animations run.
     */
    public void setItems(List<TaskItem> tasksModel) {
        this.items = tasksModel;
        notifyDataSetChanged();
    }

    /**
     * Maps the known states to colours and labels: "testing" and "expire" are gray, while
     * "download" and "install" are blue.
     */
    private void applyStateStyle(Context context, String state, Button appStateBt,TaskInfo info){

        if(state.equals("testing")){
            appStateBt.setTextColor(context.getResources().getColor(R.color.gray));
            appStateBt.setBackgroundResource(R.drawable.common_bnt_back_gray);
            // The "testing" label reads downloaded for RPK sources and installed for every other
            // source.
            if(AppUtils.isStringEqual(info.getSource(),"RPK"))
                appStateBt.setText(context.getResources().getString(R.string.downloaded));
            else
                appStateBt.setText(context.getResources().getString(R.string.installed));
        }else if(state.equals("download")){
            appStateBt.setTextColor(context.getResources().getColor(R.color.bottom_bg_text_press));
            appStateBt.setBackgroundResource(R.drawable.common_bnt_back_blue);
            appStateBt.setText(context.getResources().getString(R.string.download));
        }else if(state.equals("expire")){
            appStateBt.setTextColor(context.getResources().getColor(R.color.gray));
            appStateBt.setBackgroundResource(R.drawable.common_bnt_back_gray);
            appStateBt.setText(context.getResources().getString(R.string.expired));
        }else if(state.equals("install")){
            appStateBt.setTextColor(context.getResources().getColor(R.color.bottom_bg_text_press));
            appStateBt.setBackgroundResource(R.drawable.common_bnt_back_blue);
            appStateBt.setText(context.getResources().getString(R.string.install));
        }else{
            // Any other state shows its raw text in blue, padded with four spaces on each side;
            // for example "paused" becomes "    paused    ".
            appStateBt.setTextColor(context.getResources().getColor(R.color.bottom_bg_text_press));
            appStateBt.setBackgroundResource(R.drawable.common_bnt_back_blue);
            appStateBt.setText("    " + state + "    ");
        }

    }

    /**
     * Declared as an inner class so each holder can read the adapter's sourceType and listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.extra_app_icon)
        ImageView extraAppIconImageView;
        @BindView(R.id.extra_app_name)
        TextView extraAppNameTextView;
        @BindView(R.id.extra_app_version)
        TextView extraAppVersionTextView;
        @BindView(R.id.extra_app_size)
        TextView extraAppSizeTextView;
        @BindView(R.id.download_btn)
        Button appStateButton;
        @BindView(R.id.progress_btn)
        ProgressBar progressBar;
        @BindView(R.id.progress_lay)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_tv)
        TextView progressIndicator;
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.extraAppIconImageView.setDrawingCacheEnabled(true);
            this.appStateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at click time, so one set after this holder was
                    // created is still used. The position can be RecyclerView.NO_POSITION while
                    // the row is being removed.
                    StateClickListener listener = getListener();
                    if (listener != null)
                        listener.onStateClick(getAdapterPosition());
                }
            });
        }
        public void bindTask(TaskItem taskItem) {
            TaskInfo info = taskItem.taskInfo;
            String appName = info.getAppName();
            String source = info.getSource();

            // RPK and KIT sources get a localized suffix in brackets after the app name; other
            // sources show the name alone.
            if (AppUtils.isStringEqual(source, "RPK"))
                    appName = appName + "(" + itemView.getResources().getString(R.string.rpk_app_string) + ")";
            else if(AppUtils.isStringEqual(source, "KIT")){
                appName = appName + "(" + itemView.getResources().getString(R.string.kit_app_string) + ")";
            }
            this.extraAppNameTextView.setText(appName);
            // A null size or version clears the text instead of showing the label on its own.
            this.extraAppSizeTextView.setText(info.getApkSize() == null ? "" : itemView.getResources().getString(R.string.app_size) +AppUtils.formatFileSize(info.getApkSize()));

            this.extraAppVersionTextView.setText(info.getVersion() == null ? "" : itemView.getResources().getString(R.string.app_version) + info.getVersion());
            // The icon URL is the image base URL joined with the task's icon path.
            ImageLoaderHelper.displayImage(ApiUrls.IMAGE_BASE_URL + info.getIconPath(),
                    this.extraAppIconImageView,
                    ImageLoaderHelper.createDisplayOptions(10));
            if(sourceType.equals("from_history")){
                this.appStateButton.setVisibility(View.GONE);
            }else{
                // When the app state is null, the button and progress views keep whatever an
                // earlier bind left.
                if(info.getAppState()!=null){
                    // The progress bar replaces the button only when the item's own appState is
                    // "download" and actionType is 0 or more. actionType is used as a percentage,
                    // so 42 sets the bar to 42 and the text to "42%". The style in the other
                    // branch comes from the TaskInfo state instead.
                    if("download".equals(taskItem.appState)&&taskItem.actionType >-1){
                        appStateButton.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                        progressBar.setProgress(taskItem.actionType);
                        progressIndicator.setText(taskItem.actionType + "%");
                    }else{
                        appStateButton.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        applyStateStyle(itemView.getContext(), info.getAppState(), this.appStateButton,info);
                    }
                }
            }
        }

        /**
         * Repeats bindTask's state logic for payload binds, without touching name, size, version
         * or icon.
         */
        public void bindTaskState(TaskItem taskItem,int position) {
            TaskInfo info = taskItem.taskInfo;
            if(info.getAppState()!=null){
                if("download".equals(taskItem.appState)&&taskItem.actionType >-1){
                    appStateButton.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setProgress(taskItem.actionType);
                    progressIndicator.setText(taskItem.actionType + "%");
                }else{
                    appStateButton.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    applyStateStyle(itemView.getContext(), info.getAppState(), this.appStateButton,info);
                }
            }
        }
    }
}
