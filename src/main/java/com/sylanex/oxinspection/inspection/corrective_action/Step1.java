/*
 * First stepper page. It reads the inspection id from the host activity's "trId" intent extra,
 * shows the report number and vehicle serial of the first dashboard row, and lists that
 * inspection's tasks by name in an ActionAdapter. Before the stepper leaves this page it calls
 * verifyStep, which reads the tasks again from TaskDB rather than from the adapter. Because the
 * adapter saves each status change at once, that check sees the latest choices and blocks while
 * any task still has status "0".
 */
package com.sylanex.oxinspection.inspection.corrective_action;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.InspectionDB;
import com.sylanex.oxinspection.database.TaskDB;
import com.sylanex.oxinspection.inspection.HVI_Dashboard;
import com.sylanex.oxinspection.inspection_form.HVI_Checklist3;
import com.sylanex.oxinspection.model.HVI_WO_Task;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Step1 extends Fragment implements Step {
    TextView tv1, tv2;
    private RecyclerView listView;
    List<HVI_Checklist3> mChecklist;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.corrective_action_list, container, false);
        tv1 = v.findViewById(R.id.tv1);
        tv2 = v.findViewById(R.id.tv2);
        listView = v.findViewById(R.id.ListView);

        initDataInspection();

        return v;
    }


    public void initDataInspection() {
        // The same extra is read again in validation, so both use one inspection id.
        String subjectId = requireActivity().getIntent().getStringExtra("trId");


        InspectionDB db = new InspectionDB(requireActivity());
        List<HVI_Dashboard> list = db.getDashboardData(subjectId);
        // At least one dashboard row must exist for this id; an empty list makes get(0) throw.
        tv1.setText(list.get(0).getReport_no());
        tv2.setText(list.get(0).getVehicleSerial());


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(requireActivity());
        listView.setLayoutManager(mLayoutManager);

        TaskDB db2 = new TaskDB(requireActivity());
        List<HVI_WO_Task> taskList = db2.getTaskWOListByInspetion(subjectId);

        // The sort ignores case, so "brake" comes before "Lights"; adapter positions refer to this
        // sorted order.
        Collections.sort(taskList, new Comparator<HVI_WO_Task>() {
            public int compare(HVI_WO_Task s1, HVI_WO_Task s2) {
                return s1.getTask_name().compareToIgnoreCase(s2.getTask_name());
            }
        });

        // The activity is passed as the context, which addNote in the adapter needs to cast to
        // Activity.
        ActionAdapter adapter = new ActionAdapter(requireActivity(), taskList);
        listView.setAdapter(adapter);

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Counts tasks whose status is still "0"; for example, three tasks with one still at "0" give
     * a count of 1, show the alert and return false. An empty task list returns true.
     */
    public boolean validation() {
        String subjectId = requireActivity().getIntent().getStringExtra("trId");

        int count_radio = 0;
        TaskDB db2 = new TaskDB(requireActivity());
        List<HVI_WO_Task> taskList = db2.getTaskWOListByInspetion(subjectId);
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getTask_status().equals("0")) {
                count_radio += 1;
            }
        }

        if (count_radio > 0) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
            builder.setMessage(R.string.take_action_on_all_items);
            builder.setTitle(R.string.alert);
            builder.setIcon(R.drawable.ic_failed_alert);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return false;
        } else {
            return true;
        }
    }


    @Override
    public VerificationError verifyStep() {

        VerificationError error;
        error = new VerificationError("errrrr");
        // A non-null error keeps the stepper on this page, and null lets it move on; the alert
        // inside validation is what the user sees.
        if (!validation()) {
            return error;
        }
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }
}
