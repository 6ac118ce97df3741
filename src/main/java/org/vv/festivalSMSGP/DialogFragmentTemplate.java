/*
 * Shows a form dialog with one text field, two radio buttons and a date picker. On OK it reports
 * the entered values to the caller through a callback. The caller configures it through the
 * setters before showing it: setType picks whether the picker opens on today or on a stored month
 * and day, and setTxt and setSunDay prefill the form. The radio group and date picker listeners
 * keep the fields current while the dialog is open. OK then calls close, which copies the fields
 * into a Bundle, dismisses the dialog and passes the Bundle to the listener.
 */
package org.vv.festivalSMSGP;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog that edits a text plus a month/day and whether that date is solar or lunar; on OK it packs
 * them into a Bundle and hands it to the listener set with setDismissListener.
 */
public class DialogFragmentTemplate extends DialogFragment {

    /**
     * Chooses how the date picker is first positioned in onCreateDialog, and is echoed back under
     * the "type" key so one listener can tell a create result from a modify result.
     */
    private int type = TYPE_CREATE;

    public static final int TYPE_CREATE = 0x1000;
    public static final int TYPE_MODIFY = 0x1001;

    private String title = null;
    private String txt = null;

    /**
     * Zero-based month, as DatePicker and Calendar use, so 0 is January; it stays -1 until
     * setMonth, the date listener or the OK button assigns it.
     */
    private int month = -1;
    private int day;
    /**
     * True checks radio0 and false checks radio1 when the dialog opens; the radio group listener
     * then keeps it in step with the user's choice.
     */
    private boolean sunDay = true;

    /**
     * Called unconditionally from close, so it must be set before the user can press OK.
     */
    private FragmentDialogListener dismissListener = null;

    public DialogFragmentTemplate() {
    }

    public static DialogFragmentTemplate newInstance() {
        return new DialogFragmentTemplate();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        View view = inflater.inflate(R.layout.fragment_dlg_template, activity.findViewById(R.id.ll_fragment_dialog));
        final EditText etTxt = view.findViewById(R.id.dialog_string_edittext);
        final RadioGroup radioGroup = view.findViewById(R.id.radioGroup1);
        final DatePicker dp = view.findViewById(R.id.datePicker1);
        final RadioButton radio0 = view.findViewById(R.id.radio0);
        final RadioButton radio1 = view.findViewById(R.id.radio1);
        // Sets both buttons explicitly so the initial check follows sunDay rather than whatever
        // the layout declares.
        if(sunDay) {
            radio0.setChecked(true);
            radio1.setChecked(false);
        } else {
            radio0.setChecked(false);
            radio1.setChecked(true);
        }
        // The OK handler never reads the radio buttons, so this listener is the only way a changed
        // choice reaches the result Bundle.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio0:
                        sunDay = true;
                        break;
                    case R.id.radio1:
                        sunDay = false;
                        break;
                }
            }
        });

        // Modify mode opens on the current year with the stored month and day, so setMonth and
        // setDay must be called first; with month still -1 the picker gets no valid month.
        if(type == TYPE_MODIFY) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            dp.init(calendar.get(Calendar.YEAR),month,day,new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    month = monthOfYear;
                    day = dayOfMonth;
                }
            });
        } else {
            // Create mode opens on today's date. For example, on the 5th of March the picker
            // starts at month 2, day 5.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            Date date = new Date();
            calendar.setTime(date);
            dp.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    month = monthOfYear;
                    day = dayOfMonth;
                }
            });
        }

        etTxt.setText(txt);
        builder.setView(view);
        // Reads the text and picker directly at click time, so the result is current even if no
        // change listener fired, then hands off to close.
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                txt = etTxt.getText().toString();
                month = dp.getMonth();
                day = dp.getDayOfMonth();
                close(type);
            }
        });
        // Cancel only lets the dialog close, so the listener is not called and the fields keep
        // their values.
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        Dialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    public void setDismissListener(FragmentDialogListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    /**
     * Packs five keys: "type", "txt", "month", "day" and "sunDay". It dismisses the dialog before
     * calling the listener, so the listener runs after the dialog has been told to close.
     */
    private void close(int backType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", backType);
        bundle.putString("txt", txt);
        bundle.putInt("month", month);
        bundle.putInt("day", day);
        bundle.putBoolean("sunDay", sunDay);
        dismiss();
        dismissListener.onFragment_Dialog_Listener(bundle);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setSunDay(boolean sunDay) {
        this.sunDay = sunDay;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Implemented by the caller to receive the Bundle built in close.
     */
    public interface FragmentDialogListener {

        void onFragment_Dialog_Listener(Bundle bundle);

    }

}
