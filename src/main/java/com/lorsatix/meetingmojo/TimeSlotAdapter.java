/*
 * Binds a list of TimeSlot items to grid rows in a RecyclerView and reports taps through
 * OnSlotClickListener. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindHolder. bindHolder fills the row's text, styles the row by comparing its position with
 * selectedPosition, and attaches a click handler that moves the highlight and then notifies the
 * listener.
 */
package com.lorsatix.meetingmojo;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists time slots with at most one highlighted at a time. The highlighted row is tracked through
 * selectedPosition, and selectedHolder is the holder that last showed it.
 */
public class TimeSlotAdapter extends RecyclerView.Adapter {
    ArrayList<TimeSlot> timeSlots;
    private OnSlotClickListener slotListener;
    private TimeSlotViewHolder selectedHolder;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public TimeSlotAdapter(ArrayList<TimeSlot> timeSlots, OnSlotClickListener listener) {
        this.timeSlots = timeSlots;
        this.slotListener = listener;
    }

    public void bindHolder(final TimeSlotViewHolder holder, int position) {
        holder.bind(timeSlots.get(position));
        // A holder can come back for another row, so each bind sets the style of its own row.
        boolean selected = position == selectedPosition;
        holder.slotLayout.setBackgroundResource(selected ? R.drawable.custom_time_slot_white : R.drawable.custom_button_time_slot);
        holder.timeView.setTextColor(selected ? Color.BLACK : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's position when the click happens, because the position it was
                // bound at may have shifted since.
                int position=holder.getAdapterPosition();
                if(selectedHolder!=null){
                    int previousPosition=selectedPosition;
                    // Tapping the row that is already selected does nothing and does not notify
                    // the listener.
                    if(position==previousPosition){
                        return;
                    }else{
                        // Resets the old holder directly and requests a rebind of the old row,
                        // which fixes its style if that holder now shows a different row.
                        selectedHolder.slotLayout.setBackgroundResource(R.drawable.custom_button_time_slot);
                        selectedHolder.timeView.setTextColor(Color.WHITE);
                        notifyItemChanged(previousPosition);
                    }
                }
                holder.slotLayout.setBackgroundResource(R.drawable.custom_time_slot_white);
                holder.timeView.setTextColor(Color.BLACK);
                Log.d("TAG", "onClick: ");
                selectedHolder=holder;
                selectedPosition=position;
                // The listener receives the newly selected slot only after the highlight has
                // moved.
                slotListener.onSlotClick(timeSlots.get(position));

            }
        });
    }

    /**
     * The view type i is ignored; every row uses the grid_item layout.
     */
    public TimeSlotViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item,null);
        return new TimeSlotViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder builds only TimeSlotViewHolder instances.
        bindHolder((TimeSlotViewHolder) viewHolder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView durationView;
        private RelativeLayout slotLayout;

        public TimeSlotViewHolder(View itemView) {
            super(itemView);
            slotLayout = itemView.findViewById(R.id.rl_time);
            timeView = slotLayout.findViewById(R.id.time);
            durationView = itemView.findViewById(R.id.duration);
        }

        public void bind(TimeSlot slot) {
            timeView.setText(slot.getTimeText());
            // The duration is wrapped in parentheses, for example "( 1 HR 30 MIN )".
            durationView.setText("( " + slot.getDurationText() + " )");
        }
    }

    /**
     * Called only when a different row becomes selected.
     */
    public interface OnSlotClickListener {
         void onSlotClick(TimeSlot timeSlot);
    }
}
