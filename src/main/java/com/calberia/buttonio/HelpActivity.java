package com.calberia.buttonio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help screen shown on the first play of each mode id. The "lay" extra names the mode whose help
 * is shown, and play marks the help as seen for that id before it starts the game.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Intent intent = getIntent();
        final String id = intent.getStringExtra("id");
        final String lay = intent.getStringExtra("lay");

        TextView textHelp = findViewById(R.id.textHelp);
        if (lay.matches("levels")) {
            textHelp.setText(R.string.strHelpLevels);
        } else if (lay.matches("twist")) {
            textHelp.setText(R.string.strHelpTwist);
        } else {
            textHelp.setText(R.string.strHelpTimetrial);
        }

        Button btnJogar = findViewById(R.id.btnJogar);
        btnJogar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
                editor.putBoolean("help_" + id, false);
                editor.apply();

                Intent intent = new Intent(HelpActivity.this, MainActivity.gameActivity(lay));
                intent.putExtra("id", id);
                startActivity(intent);
                finish();
            }
        });
    }
}
