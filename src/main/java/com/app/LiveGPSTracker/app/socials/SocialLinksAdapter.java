/*
 * Shows a list of social links as cards in a RecyclerView and lets the user turn links on or off,
 * delete them, or pick one. Every row is drawn from the caller's socialLinks list, which the
 * adapter keeps by reference and changes in place on search and delete. In toggle mode a card tap
 * or switch change writes the link's enabled flag, and the Facebook and Instagram rows are held to
 * one enabled link each. In selectedMode a card tap records selectedPosition and repaints every
 * card instead. The setters for post data, mode, travel and point ids call no refresh, so they
 * take effect when rows are next bound.
 */
package com.app.LiveGPSTracker.app.socials;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.LiveGPSTracker.R;
import com.app.LiveGPSTracker.app.socials.linkclasses.Social;
import com.app.LiveGPSTracker.app.socials.linkclasses.SocialLink;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.customtools.CustomTools;

import java.util.ArrayList;
import java.util.List;

public class SocialLinksAdapter extends RecyclerView.Adapter<SocialLinksAdapter.SocialViewHolder> {

    private final String Tag = this.getClass().getName();
    private final Activity context;
    /**
     * Read on each bind to count queued posts per row; it stays null until setPostData is called.
     */
    private List<SocialsApi.PostPhoto> postData;
    /**
     * The caller's list, not a copy: search and the delete dialog change it, and the caller sees
     * those changes.
     */
    private final ArrayList<SocialLink> socialLinks;
    /**
     * Fixed at construction; when true, rows hide the more button and count the queue for travelId
     * and pointId instead of for the whole link.
     */
    private boolean onlyShow = false;
    private boolean selectedMode = false;
    private OnItemClickListener listener;
    /**
     * -1 means nothing is picked, and every card then gets the plain sub-card color.
     */
    private int selectedPosition = -1;
    /**
     * Set through disablePublishLinks and enablePublishLinks; it affects the switch and card taps
     * only, not the stored enabled flags.
     */
    private boolean disabled = false;
    private int travelId = 0;
    private int pointId = 0;
    private OnCheckedChangeListener checkedChangeListener;
    private OnPopupItemClickListener popupItemClickListener;

    public SocialLinksAdapter(Activity context, ArrayList<SocialLink> socialLinks) {

        this.context = context;
        this.socialLinks = socialLinks;
    }

    public SocialLinksAdapter(Activity context, ArrayList<SocialLink> socialLinks, boolean onlyShow) {
        this.context = context;
        this.socialLinks = socialLinks;
        this.onlyShow = onlyShow;
    }

    public void setPostData(List<SocialsApi.PostPhoto> postData){

        this.postData = postData;
    }

    public interface OnCheckedChangeListener {
        void onChecked(int position, boolean checked);
    }

    public List<SocialsApi.PostPhoto> getPostData(){

        return postData;
    }

    public void setCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public interface OnPopupItemClickListener {
        void onClick(int itemId, int position);
    }

    public void setPopupItemClickListener(OnPopupItemClickListener popupItemClickListener) {
        this.popupItemClickListener = popupItemClickListener;
    }

    public static class SocialViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardView;
        private final TextView title;
        private final TextView owner;
        private final TextView queue;
        private final ImageView icon;
        private final ImageView moreButton;
        private final SwitchCompat enableSwitch;

        public SocialViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            title = itemView.findViewById(R.id.title);
            owner = itemView.findViewById(R.id.owner);
            queue = itemView.findViewById(R.id.queue_text);
            icon = itemView.findViewById(R.id.icon);
            moreButton = itemView.findViewById(R.id.more_button);
            enableSwitch = itemView.findViewById(R.id.on_off_button);
        }
    }

    /**
     * clear runs before addAll, so passing the adapter's own list from getItems would leave it
     * empty.
     */
    public void search(ArrayList<SocialLink> searchList){

        socialLinks.clear();
        socialLinks.addAll(searchList);
        notifyDataSetChanged();
    }


    /**
     * No refresh is requested here, so call it before the rows are bound or follow it with a
     * notify.
     */
    public void setSelectedMode(boolean selectedMode) {
        this.selectedMode = selectedMode;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public SocialLinksAdapter.SocialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_link_item, parent,false);
        return new SocialLinksAdapter.SocialViewHolder(view);
    }

    public void setTravelId(int travelId) {
        this.travelId = travelId;
    }

    public void setPointId(int pointId) {
        this.pointId = pointId;
    }

    @Override
    public void onBindViewHolder(@NonNull SocialLinksAdapter.SocialViewHolder holder, final int position) {

        // The row's branch is chosen by social id; an id not matched by any branch below keeps
        // whatever title and icon the recycled holder last showed.
        SocialLink socialLink = socialLinks.get(position);

        // The remote avatar is loaded only when there is a network connection and a non-empty
        // image link; otherwise the bundled drawable is used. DiskCacheStrategy.NONE keeps the
        // downloaded image out of Glide's disk cache.
        if(socialLink.getSocialId() == 2) {
            holder.title.setText(R.string.vkontakte);
            if(CustomTools.haveNetworkConnection(context, Tag)) {
                if(socialLink.getImageLink() != null && !socialLink.getImageLink().isEmpty()) {
                    Glide.with(context).load(socialLink.getImageLink()).centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.icon);
                }else {
                    holder.icon.setImageResource(R.drawable.vk);
                }
            }else {
                holder.icon.setImageResource(R.drawable.vk);
            }
            holder.owner.setText(socialLink.getOwnerName());
        }

        if(socialLink.getSocialId() == 1) {
            String title = context.getString(R.string.telegram);
            title = title + " (";
            // getBotName and getDescription are dereferenced directly, so a null from either
            // throws here. With bot name "mybot" the title becomes the telegram string followed by
            // " (mybot)".
            if(socialLink.getBotName().isEmpty()) {
                title = title + context.getString(R.string.telegram_bot_api_name);
            }else {
                title = title + socialLink.getBotName();
            }
            title = title + ")";
            holder.title.setText(title);
            // Cancels any Glide request still aimed at this recycled icon, so an avatar loading
            // for an earlier row cannot replace the drawable set next.
            Glide.with(context).clear(holder.icon);
            holder.icon.setImageResource(R.drawable.telegram);
            String ownerText;
            // A non-zero owner id is shown in place of the name; for example id 12345 with
            // description "News" gives "12345" and then "News" on a second line.
            if(socialLink.getOwnerId() != 0){
                ownerText = String.valueOf(socialLink.getOwnerId());
            }else {
                ownerText = socialLink.getOwnerName();
            }
            if(!socialLink.getDescription().isEmpty()){
                ownerText += "\n" + socialLink.getDescription();
            }
            holder.owner.setText(ownerText);
        }

        if(socialLink.getSocialId() == 3) {
            holder.title.setText(R.string.facebook);
            if(CustomTools.haveNetworkConnection(context, Tag)){
                if(socialLink.getImageLink() != null && !socialLink.getImageLink().isEmpty()){
                    Glide.with(context).load(socialLink.getImageLink()).centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.icon);
                }else {
                    holder.icon.setImageResource(R.drawable.facebook);
                }
            }else {
                holder.icon.setImageResource(R.drawable.facebook);
            }
            holder.owner.setText(socialLink.getOwnerName());
        }

        if(socialLink.getSocialId() == 4) {
            holder.title.setText(R.string.instagram);
            Glide.with(context).clear(holder.icon);
            holder.icon.setImageResource(R.drawable.instagram);
            holder.owner.setText(socialLink.getOwnerName());
        }

        // While disabled, the switch is shown off and locked, but the link's own enabled flag is
        // left as it was. The listener of the row's previous bind must not see these changes.
        holder.enableSwitch.setOnCheckedChangeListener(null);
        if(disabled){
            holder.enableSwitch.setEnabled(false);
            holder.enableSwitch.setChecked(false);
            holder.cardView.setForeground(null);
        }else {
            holder.enableSwitch.setEnabled(true);
            holder.enableSwitch.setChecked(socialLink.isEnabled());
        }

        // The count is worked out once per bind and used both for the popup's extra item and for
        // the queue label at the end.
        int queue = 0;
        if(onlyShow){
            queue = SocialsApi.getQueueSizeForPoint(postData, socialLink, travelId, pointId);
        }else {
            queue = SocialsApi.getQueueSizeForSocialLink(postData, socialLink);
        }

        if(onlyShow) {
            holder.moreButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.enableSwitch.getLayoutParams();
            // With the more button gone, the switch is aligned to the parent's right edge to take
            // its place.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.scl_layout);
            holder.enableSwitch.setLayoutParams(layoutParams);
        }else {
            holder.moreButton.setVisibility(View.VISIBLE);
            // The lambda needs an effectively final copy; the count is the one from bind time, not
            // from when the menu is opened.
            int finalQueue = queue;
            holder.moreButton.setOnClickListener(view -> {

                ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.MyPopupMenu);
                PopupMenu popup = new PopupMenu(wrapper, holder.moreButton);

                if(finalQueue > 0) {
                    // Item id 1 appears only while posts are queued; id 0 (delete) is always
                    // present, and these ids are what the popup listener receives.
                    popup.getMenu().add(0, 1, 0, context.getString(R.string.no_sent_publish));
                }
                popup.getMenu().add(0, 0, 0, context.getString(R.string.delete));

                popup.setOnMenuItemClickListener(item -> {

                    // Deletion waits for the confirmation dialog; on yes the link is removed from
                    // the shared list at the bind-time position, all rows are redrawn, and then
                    // the listener is told id 0 and that position.
                    if(item.getItemId() == 0){
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.warning_title)
                                .setMessage(R.string.social_link_remove_message)
                                .setPositiveButton(R.string.yes, (dialog, which) -> {
                                    socialLinks.remove(position);
                                    notifyDataSetChanged();
                                    if(popupItemClickListener != null){
                                        popupItemClickListener.onClick(item.getItemId(), position);
                                    }
                                })
                                .setNegativeButton(R.string.no, null)
                                .show();
                    }
                    // Item 1 changes nothing in the list and only hands the id and position to the
                    // listener.
                    if(item.getItemId() == 1) {
                        if(popupItemClickListener != null){
                            popupItemClickListener.onClick(item.getItemId(), position);
                        }
                    }
                    // Returning true marks the menu click as handled.
                    return true;
                });
                popup.show();
            });
        }

        if(!selectedMode) {

            // A card tap flips the switch, which runs the switch listener below; while disabled
            // the tap does nothing.
            holder.cardView.setOnClickListener(view -> {
                if(!disabled) {
                    holder.enableSwitch.setChecked(!holder.enableSwitch.isChecked());
                }
            });

            holder.enableSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {

                // Only one Facebook and one Instagram link may be enabled at a time
                boolean enabled = true;
                // Example: Facebook link A is enabled and the user turns on Facebook link B. The
                // loop finds A, clears B's flag, sets B's switch back off and shows a toast, and
                // the listener then gets false for B. Instagram rows (id 4) follow the same steps.
                if(socialLink.getSocialId() == 3) {
                    for (SocialLink otherLink : socialLinks) {
                        if (otherLink.getSocialId() == 3 && otherLink.isEnabled() && !otherLink.equals(socialLink)) {
                            socialLink.setEnabled(false);
                            // CompoundButton does not call this listener again from inside it,
                            // so the listener below is told the link's own flag.
                            holder.enableSwitch.setChecked(false);
                            CustomTools.ShowToast(context, context.getString(R.string.add_social_fb_error));
                            enabled = false;
                            break;
                        }
                    }
                }else if(socialLink.getSocialId() == 4){
                    for (SocialLink otherLink : socialLinks) {
                        if (otherLink.getSocialId() == 4 && otherLink.isEnabled() && !otherLink.equals(socialLink)) {
                            socialLink.setEnabled(false);
                            holder.enableSwitch.setChecked(false);
                            CustomTools.ShowToast(context, context.getString(R.string.add_social_fb_error));
                            enabled = false;
                            break;
                        }
                    }
                }

                // When no other link of the same social is enabled, the switch state is copied
                // into the link.
                if(enabled) {
                    socialLink.setEnabled(checked);
                }
                // The listener gets the link's stored flag, which after a refused switch-on is
                // false rather than the checked value the switch reported.
                if(checkedChangeListener != null) {
                    checkedChangeListener.onChecked(position, socialLink.isEnabled());
                }
            });
        }else {
            // Picking mode hides the switch and title; a card tap stores the position, tells the
            // listener, then redraws every row so the highlight moves.
            holder.enableSwitch.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            holder.cardView.setOnClickListener(view -> {
                selectedPosition = position;
                if(listener != null) listener.onClick(position);
                notifyDataSetChanged();
            });
            // Only the picked row gets the navigation color; any other row, or every row when
            // nothing is picked, gets the sub-card color.
            if(selectedPosition != -1) {
                if (position == selectedPosition) {
                    holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorNavigationSemi));
                } else {
                    holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorScreenSubCard));
                }
            }else {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorScreenSubCard));
            }
        }

        showPostQueueText(holder, queue);
    }

    /**
     * A queue of 3 shows the post_queue text followed by " 3"; zero or less hides the label.
     */
    private void showPostQueueText(SocialViewHolder holder, int queue) {

        if(queue > 0) {
            holder.queue.setVisibility(View.VISIBLE);
            holder.queue.setText(context.getString(R.string.post_queue) + " " + queue);
        }else {
            holder.queue.setVisibility(View.GONE);
        }
    }

    /**
     * The full refresh makes every bound row apply the locked, off switch.
     */
    public void disablePublishLinks(){

        disabled = true;
        notifyDataSetChanged();
    }

    public void enablePublishLinks(){

        disabled = false;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return socialLinks != null ? socialLinks.size() : 0;
    }

    /**
     * Out-of-range positions and a null list give null instead of throwing.
     */
    public Social getItem(int position){

        if(position < 0 || socialLinks == null || position >= socialLinks.size()){

            return null;
        }else {

            return socialLinks.get(position);
        }
    }

    /**
     * Returns the live list, so changes made through it show up in the adapter after the next
     * notify.
     */
    public ArrayList<SocialLink> getItems(){

        return socialLinks;
    }

    /**
     * Filters by each link's enabled flag, keeping list order, and never by selectedPosition; the
     * result is a new list, empty rather than null when there are no links.
     */
    public ArrayList<SocialLink> getSelectedLinks(){

        ArrayList<SocialLink> list = new ArrayList<>();
        if(socialLinks != null) {
            for (SocialLink link : socialLinks) {
                if (link.isEnabled()) {
                    list.add(link);
                }
            }
        }
        return list;
    }
}
