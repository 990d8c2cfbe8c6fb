package com.calberia.buttonio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Start screen. Each mode button starts its game with the mode id held in the button's tag, and
 * the music and sound switches store the "music" and "sound" preferences that the games read.
 */
public class MainActivity extends AppCompatActivity {
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        bindSwitch(R.id.switchMusic, "music");
        bindSwitch(R.id.switchSound, "sound");
    }

    /** Shows a preference on its switch and stores each change */
    private void bindSwitch(int switchId, final String key) {
        Switch preferenceSwitch = findViewById(switchId);
        preferenceSwitch.setChecked(sharedPref.getBoolean(key, true));
        preferenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(key, isChecked);
                editor.apply();
            }
        });
    }

    /** Mode buttons (android:onClick in the layout) */
    public void play(View view) {
        String id = (String) view.getTag();
        Intent intent = new Intent(this, gameActivity(id));
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /** The game screen of a mode id, or of a help layout: "levels", "timetrial" or "twist" */
    static Class<?> gameActivity(String mode) {
        if (mode.startsWith("levels")) {
            return LevelsActivity.class;
        } else if (mode.startsWith("timetrial")) {
            return TimeTrialActivity.class;
        }
        return TwistActivity.class;
    }
}
