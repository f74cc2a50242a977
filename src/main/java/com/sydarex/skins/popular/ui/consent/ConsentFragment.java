package com.sydarex.skins.popular.ui.consent;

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

import com.sydarex.skins.popular.App;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.utils.AdsInit;
import com.google.ads.consent.ConsentInformation;

/**
 * Same age and policy dialog, but it reads and writes the SharedPreferences keys "age", "policy"
 * and "consent" directly. It can offer personal and non-personal choices and applies ad
 * configuration on accept.
 */
public class ConsentFragment extends DialogFragment {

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        inEEA = ConsentInformation.getInstance(getContext()).isRequestLocationInEeaOrUnknown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consent, container, false);

        // On first launch the defaults are age 0 (not chosen), consent false and policy unchecked.
        userAge = App.getSharedPreferences().getInt("age", 0);
        consent = App.getSharedPreferences().getBoolean("consent", false);
        Log.d("consent", " " + consent);
        ppchecked = App.getSharedPreferences().getBoolean("policy", false);

        checkBox = view.findViewById(R.id.checkbox);
        seekBar = view.findViewById(R.id.seekBar);
        textViewPolicy = view.findViewById(R.id.textViewPolicy);
        textViewAge = view.findViewById(R.id.textViewAge);
        buttonOk = view.findViewById(R.id.buttonOk);
        buttonPersonal = view.findViewById(R.id.buttonPersonal);
        buttonNoPersonal = view.findViewById(R.id.buttonNoPersonal);
        // setSeekBar below resets button visibility for every age except 18 outside the EEA. So
        // this block only decides the buttons then. For 13–17, setSeekBar's EEA check wins and the
        // stored consent is ignored.
        if (userAge >= 13){
            if (consent || inEEA) {
                buttonNoPersonal.setVisibility(View.VISIBLE);
                buttonPersonal.setVisibility(View.VISIBLE);
                buttonOk.setVisibility(View.GONE);

            } else {
                buttonNoPersonal.setVisibility(View.GONE);
                buttonPersonal.setVisibility(View.GONE);
                buttonOk.setVisibility(View.VISIBLE);
            }
        }

        textViewPolicy.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.policy_url)))));

        checkBox.setChecked(ppchecked);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> ppchecked = isChecked);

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

        // Same validation order as the other buttons. Age 1–12 always stores consent false, and 13
        // or more stores true.
        buttonOk.setOnClickListener(v -> {
            if (seekBar.getProgress() == 0) {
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


        // Explicit non-personal choice: consent is stored false whatever the age, once age and
        // policy are set.
        buttonNoPersonal.setOnClickListener(v -> {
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
        });

        // Explicit personal choice: consent is stored true once age and policy are set.
        buttonPersonal.setOnClickListener(v -> {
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
        });

        return view;
    }

    /**
     * All three keys are written in one apply(), and the ad configuration runs after the write.
     * Dismissal and the host callback come last.
     */
    private void accept() {
        int progress = seekBar.getProgress();
        App.getSharedPreferences().edit().putInt("age", progress).putBoolean("policy", true).putBoolean("consent", consent).apply();
        AdsInit.setAdsAndTrackingConfig(getActivity());
        dismiss();
        mListener.onDialogPositiveClick(this);
    }


    /**
     * Keeps userAge equal to the bar position. At 18 the label becomes "18+". Ages 13 and up in the
     * EEA or an unknown region show the two choice buttons; ages 1–12 show only OK, and so do 13–17
     * elsewhere, while 18 elsewhere leaves the buttons as they are. For example, 12 shows OK only,
     * and 15 or 18 in the EEA shows both choices.
     */
    private void setSeekBar(int progress) {
        userAge = progress;
        // The location check is asked of the consent SDK on each change rather than taken from
        // inEEA.
        if (progress > 12 && ConsentInformation.getInstance(getContext()).isRequestLocationInEeaOrUnknown()) {
            buttonNoPersonal.setVisibility(View.VISIBLE);
            buttonPersonal.setVisibility(View.VISIBLE);
            buttonOk.setVisibility(View.GONE);
        } else if (progress != 18) {
            buttonNoPersonal.setVisibility(View.GONE);
            buttonPersonal.setVisibility(View.GONE);
            buttonOk.setVisibility(View.VISIBLE);
        }
        textViewAge.setText(progress == 18 ? "18+" : progress + "");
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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
