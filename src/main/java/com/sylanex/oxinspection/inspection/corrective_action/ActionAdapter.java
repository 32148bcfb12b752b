/*
 * Shows each work-order task as a numbered row with a three-button status toggle and a note icon,
 * and writes every change straight to TaskDB. On bind, the task's status string picks the checked
 * button and its tint: "4" is the first button, "7" the third, "0" none, and any other value the
 * second. A button click reloads the task by id, sets a new status code, saves it, recolours the
 * buttons and puts the saved model back through updateItem so the row rebinds. The note icon opens
 * a dialog that saves the note the same way. The adapter keeps the caller's list reference, so
 * removeItem, addItem and updateItem change that same list.
 */
package com.sylanex.oxinspection.inspection.corrective_action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.TaskDB;
import com.sylanex.oxinspection.model.HVI_WO_Task;

import java.util.List;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.MyViewHolder> {
    private List<HVI_WO_Task> taskModelList;
    private ItemClickListener clickListener;
    private StatusClickListener statusClickListener;
    private Context mContext;
    private String[] status;
    private int[] status_color;


    /**
     * Holds the views of one inflated row, looked up once so rebinding a recycled row does not
     * search the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView inspectionNo_tv, inspection_tv;
        ImageView  note;

        MaterialButtonToggleGroup status_toggle;
        MaterialButton status1, status2, status3;

        MyViewHolder(View view) {
            super(view);
            inspectionNo_tv = view.findViewById(R.id.inspectionNo_tv);
            inspection_tv = view.findViewById(R.id.inspection_tv);
            note = view.findViewById(R.id.note);


            status_toggle = view.findViewById(R.id.status_toggle);
            status1 = view.findViewById(R.id.status1);
            status2 = view.findViewById(R.id.status2);
            status3 = view.findViewById(R.id.status3);
        }
    }


    /**
     * The context must be an Activity, because addNote casts it to open the note dialog and to
     * reach the window's keyboard mode.
     */
    public ActionAdapter(Context mContext, List<HVI_WO_Task> taskList) {
        this.taskModelList = taskList;
        this.mContext = mContext;
        status = mContext.getResources().getStringArray(R.array.wo_status);
        status_color = mContext.getResources().getIntArray(R.array.colorArray_lite);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.corrective_action_row, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final HVI_WO_Task item = taskModelList.get(position);
        // Rows are numbered from one, so position 0 shows "1.".
        holder.inspectionNo_tv.setText((position+1)+".");
        holder.inspection_tv.setText(item.getTask_name());


       // All three tints are reset first because holders are recycled, and a tint left by an
       // earlier task would otherwise stay on this row.
       holder.status1.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
         holder.status2.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
        holder.status3.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));

        // The status must be non-null, since equals is called on it.
        String task_status = item.getTask_status();
        if (task_status.equals("4")){
            holder.status_toggle.check(holder.status1.getId());
            holder.status1.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.green_lite));

        }else if(task_status.equals("7")){
            holder.status_toggle.check(holder.status3.getId());
            holder.status3.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_lite));
        }else if(task_status.equals("0")){
            holder.status1.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
            holder.status2.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
            holder.status3.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
            holder.status_toggle.clearChecked();
        }else{
            holder.status_toggle.check(holder.status2.getId());
            holder.status2.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.red_lite));
        }

        // Captured at bind time and shown as the dialog's starting text; saving a note rebinds the
        // row, which captures the new value.
        final String noteValue = item.getWorkorder_note();

        // The blue icon marks a row that already has a note; null and empty both count as no note.
        if (noteValue != null && !noteValue.isEmpty()) {
            holder.note.setImageResource(R.drawable.ic_note_blue);

        } else {
            holder.note.setImageResource(R.drawable.ic_note);
        }

        // Listeners are replaced on every bind, so each one closes over the current item, holder
        // and position.
        holder.status1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The task is reloaded from the database by id, so every other field saved with it
                // comes from the stored row, not from the possibly older list entry.
                TaskDB db = new TaskDB(mContext);
                HVI_WO_Task model = db.getTaskModelById(item.getmId());
                model.setTask_status("4");

                db.update(model);
                // The tints are set here for immediate feedback; the rebind from updateItem
                // applies the same colours again through the status mapping above.
                holder.status1.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.green_lite));
                holder.status2.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
                holder.status3.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));

                // Uses the position captured at bind time, so the row's position must not have
                // shifted since it was bound. removeItem rebinds the rows below the removed one
                // and addItem rebinds everything, which keeps this aligned.
                updateItem(position, model);


            }
        });

        holder.status2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskDB db = new TaskDB(mContext);
                HVI_WO_Task model = db.getTaskModelById(item.getmId());
                // "1" is not one of the named cases in onBindViewHolder, so on rebind it falls to
                // the else branch and keeps the second button checked and red.
                model.setTask_status("1");

                db.update(model);
                holder.status1.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
                holder.status2.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.red_lite));
                holder.status3.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));

                updateItem(position, model);

            }
        });

        holder.status3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskDB db = new TaskDB(mContext);
                HVI_WO_Task model = db.getTaskModelById(item.getmId());
                // "7" maps back to the third button on rebind.
                model.setTask_status("7");

                db.update(model);
                holder.status1.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
                holder.status2.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
                holder.status3.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_lite));
                updateItem(position, model);

            }
        });

        holder.note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The note and position passed here are the ones captured at the last bind of this
                // row.
                addNote(item.getmId(), noteValue, position);

            }
        });
    }

    /**
     * Builds the note dialog from a shared layout whose own cancel, done and mic controls are
     * hidden, so only the dialog's Save and Close buttons act on it.
     */
    private void addNote(final String mid, String value, final int position) {

        final Activity origin = ((Activity) mContext);
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(mContext);
        // Not cancelable, so the dialog closes only through Close or a successful Save.
        alertDialogBuilder.setCancelable(false);

        LayoutInflater li = origin.getLayoutInflater();
        // A null root is passed because the dialog supplies the parent when the view is set.
        View view = li.inflate(R.layout.daily_dialog_activity, null);
        alertDialogBuilder.setView(view);

        MaterialButton cancel = view.findViewById(R.id.cancel);
        MaterialButton done = view.findViewById(R.id.done);
        ImageView mic = view.findViewById(R.id.mic);
        cancel.setVisibility(View.GONE);
        done.setVisibility(View.GONE);
        mic.setVisibility(View.GONE);

        final EditText et_note = view.findViewById(R.id.et_note);
        et_note.setText(value);
        // The Save listener is left null here and set on the button after show(), because
        // getButton only returns it once the dialog has been created.
        alertDialogBuilder.setPositiveButton(R.string.save, null);
        alertDialogBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sets the activity window's keyboard mode to hidden so the keyboard does not
                // reappear after the dialog goes.
                origin.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Custom listener so the dialog stays open when the note is empty
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                // Only an empty string is refused; text made of spaces counts as a note and is
                // saved.
                String noteValue = et_note.getText().toString();
                if (noteValue.isEmpty()) {
                    Toast.makeText(origin, R.string.note_empty, Toast.LENGTH_SHORT).show();
                } else {

                    TaskDB db = new TaskDB(mContext);
                    // The task is reloaded by id so the note is written onto the stored row, then
                    // the list entry at the captured position is replaced.
                    HVI_WO_Task model = db.getTaskModelById(mid);
                    model.setWorkorder_note(noteValue);

                    db.update(model);
                    // The rebind turns the icon blue and captures the new note for the next
                    // dialog.
                    updateItem(position, model);

                    alertDialog.dismiss();
                    origin.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return taskModelList.size();
    }

    /**
     * Removes one row and shifts those below it up; for example, with 5 items, removing position 1
     * leaves 4 and rebinds the 3 rows from position 1 to 3.
     */
    public void removeItem(int position) {
        taskModelList.remove(position);
        notifyItemRemoved(position);
        // The rows below are rebound so their click listeners hold their new positions.
        notifyItemRangeChanged(position, taskModelList.size() - position);
    }

    /**
     * Inserts at the top and rebinds every row, because every existing position moves down by one.
     */
    public void addItem(HVI_WO_Task item) {
        taskModelList.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * The model is passed as a payload, but without a payload overload of onBindViewHolder the
     * default runs the full bind, which redraws both the status and the note icon.
     */
    public void updateItem(int pos, HVI_WO_Task item) {
        taskModelList.set(pos, item);
        notifyItemChanged(pos, item);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public void setStatusClickListener(StatusClickListener statusClickListener) {
        this.statusClickListener = statusClickListener;
    }

    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    public interface StatusClickListener {
        void onClick(View view, int position);
    }

}
