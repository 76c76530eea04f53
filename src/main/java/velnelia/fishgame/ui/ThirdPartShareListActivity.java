/*
 * Shows the activity_third_part_share_list layout and does nothing beyond closing itself when
 * btnBack is tapped.
 */
package velnelia.fishgame.ui;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import velnelia.fishgame.R;

public class ThirdPartShareListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_part_share_list);

        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> finish());

    }
}
