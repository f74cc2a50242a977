/*
 * Shows a non-cancelable dialog that asks for the user's age on a seek bar and for a ticked policy
 * checkbox, starting from the values stored in PreferencesManager. Moving the bar keeps userAge
 * and the age label in step through setSeekBar. Each confirm button first checks that the age is
 * above 0 and the box is ticked, and otherwise plays the brr animation on the field that fails.
 * When both pass, accept() saves the age and consent, closes the dialog and notifies the host
 * activity. onAttach casts the host to AgeDialogListener, so any host that does not implement it
 * fails as soon as it attaches.
 */
package com.sydarex.skins.popular.ui.age;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.utils.PreferencesManager;
import com.google.ads.consent.ConsentInformation;

public class AgeFragment extends DialogFragment {

    TextView textViewPolicy;
    TextView textViewAge;
    Button buttonOk;
    Button buttonPersonal;
    Button buttonNoPersonal;

    CheckBox checkBox;
    SeekBar seekBar = null;

    int userAge = 0;
    boolean consent;
    boolean ppchecked;

    boolean inEEA = false;

    public static AgeFragment newInstance(String param1, String param2) {
        AgeFragment fragment = new AgeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancel disabled, back presses and outside taps do not close the dialog, so accept()
        // is the only place in this class that calls dismiss().
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        inEEA = ConsentInformation.getInstance(getContext()).isRequestLocationInEeaOrUnknown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_age, container, false);

        // The stored age seeds both the bar and the label below.
        userAge = PreferencesManager.getInstance().getUserAge();
        consent = PreferencesManager.getInstance().getConsent();
        Log.d("consent", " " + consent);
        ppchecked = PreferencesManager.getInstance().getPolicyChecked();

        checkBox = view.findViewById(R.id.checkbox);
        seekBar = view.findViewById(R.id.seekBar);
        textViewPolicy = view.findViewById(R.id.textViewPolicy);
        textViewAge = view.findViewById(R.id.textViewAge);
        buttonOk = view.findViewById(R.id.buttonOk);
        buttonPersonal = view.findViewById(R.id.buttonPersonal);
        buttonNoPersonal = view.findViewById(R.id.buttonNoPersonal);
        buttonNoPersonal.setVisibility(View.GONE);
        buttonPersonal.setVisibility(View.GONE);

        textViewPolicy.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.policy_url)))));

        checkBox.setChecked(ppchecked);
        // ppchecked only mirrors the box; the button handlers read checkBox.isChecked() directly.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> ppchecked = isChecked);

        // The listener is attached only after setProgress, so setSeekBar is called explicitly to
        // fill the label for the stored age.
        seekBar.setProgress(userAge);
        setSeekBar(userAge);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setSeekBar(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The checks run in a fixed order: a missing age is reported before an unticked box, and
        // only one animation plays per tap. Consent then depends only on age, e.g. 12 gives false
        // and 13 gives true.
        buttonOk.setOnClickListener(v -> {
            if (seekBar.getProgress() == 0) {
                // The animation plays on the bar itself to mark the age as the missing input.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.brr);
                seekBar.startAnimation(animation);

            } else if (!checkBox.isChecked()) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.brr);
                checkBox.startAnimation(animation);
            } else {
                if (seekBar.getProgress() <= 12){
                    consent = false;
                    accept();
                }else {
                    consent = true;
                    accept();
                }
            }
        });


        // Same age and checkbox checks as OK, but consent is always false regardless of age.
        buttonNoPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seekBar.getProgress() == 0) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.brr);
                    seekBar.startAnimation(animation);

                } else if (!checkBox.isChecked()) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.brr);
                    checkBox.startAnimation(animation);
                } else {
                    consent = false;
                    accept();
                }
            }
        });

        // Same checks again, with consent always true.
        buttonPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seekBar.getProgress() == 0) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.brr);
                    seekBar.startAnimation(animation);

                } else if (!checkBox.isChecked()) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.brr);
                    checkBox.startAnimation(animation);
                } else {
                    consent = true;
                    accept();
                }
            }
        });

        return view;
    }

    /**
     * Saves the data first, because dismiss() followed by the host callback may tear down this
     * dialog; the listener receives this fragment so the host can tell which dialog finished.
     */
    private void accept() {
        int progress = seekBar.getProgress();
        // The value read back from the bar is stored, not userAge, though setSeekBar keeps the two
        // equal.
        PreferencesManager.getInstance().setUserAge(progress, true, consent);
        dismiss();
        mListener.onDialogPositiveClick(this);
    }


    /**
     * Every progress change passes through here, so userAge always matches the bar. The label
     * shows "18+" at 18 and the plain number otherwise, e.g. 7 shows "7".
     */
    private void setSeekBar(int progress) {
        userAge = progress;
        if (progress == 18) {
            textViewAge.setText("18+");
        } else {
            textViewAge.setText(progress + "");
        }
    }



    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    public interface AgeDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);
    }

    // Use this instance of the interface to deliver action events
    AgeDialogListener mListener;

    // Override the Fragment.onAttach() method to instantiate the AgeDialogListener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the AgeDialogListener so we can send events to the host
            mListener = (AgeDialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    /**
     * requestWindowFeature must run before the dialog's content is set, so it is applied here on
     * the freshly built dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
