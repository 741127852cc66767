package yo.host.ui.options;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import rs.lib.sound.RsGaplessLoop;
import rs.lib.sound.RsSoundManager;
import rs.lib.sound.RsSoundTrack;

import yo.app.R;

/**
 * Preference with a seek bar for sound volume that plays a looping "wind" preview while the user
 * drags it. The value is a percent held in myInitialValue until a view is bound, then read from
 * the seek bar; the preview resources are released when the drag ends, when the preference is
 * removed, or when clean() is called from outside.
 */
public class SoundPreference extends Preference {
    RsSoundManager mySoundManager;
    RsGaplessLoop mySoundLoop;
    private TextView myNameView;
    SeekBar mySeekBar;
    /**
     * Listener for setting sound volume
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChange = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
            // Programmatic changes such as setProgress in onBindView are ignored, so binding a
            // view never starts the preview.
            if (!fromUser) {
                return;
            }

            float volume = value / 100f;

            // The first drag creates the sound manager; later drag steps stop and dispose the
            // existing loop and start a new one from the same manager, then set its volume.
            boolean reinit = false;
            if (mySoundManager == null) {
                mySoundManager = new RsSoundManager();
                reinit = true;
            } else if (mySoundLoop != null) {
                mySoundLoop.stop();
                mySoundLoop.dispose();
                mySoundLoop = null;
                reinit = true;
            }

            if (reinit) {
                RsSoundTrack track = mySoundManager.buildTrackFromWave("wind");
                mySoundLoop = new RsGaplessLoop(track);
                mySoundLoop.start();
            }

            mySoundLoop.setVolume(volume);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing the thumb disposes the loop and the manager, so the preview plays only
            // while dragging and the next drag starts from a new manager.
            clean();
        }
    };
    private int myInitialValue = 0;

    public SoundPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundPreference(Context context) {
        super(context);
    }

    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();

        clean();
    }

    /**
     * Safe to call repeatedly: each resource is disposed only when present and nulled afterwards,
     * loop before manager.
     */
    public void clean() {
        if (mySoundLoop != null) {
            mySoundLoop.dispose();
            mySoundLoop = null;
        }
        if (mySoundManager != null) {
            mySoundManager.dispose();
            mySoundManager = null;
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        if (mySeekBar != null) {
            myInitialValue = mySeekBar.getProgress();
            mySeekBar.setOnSeekBarChangeListener(null);
        }
        mySeekBar = (SeekBar)view.findViewById(R.id.seekBar);
        mySeekBar.setProgress(myInitialValue);
        mySeekBar.setOnSeekBarChangeListener(onSeekBarChange);
        myNameView = (TextView)view.findViewById(R.id.soundName);
        myNameView.setText(this.getTitle());
    }

    /**
     * Only takes effect on the next bind; a seek bar that is already bound keeps its current
     * progress.
     */
    public void setValue(int value) {
        myInitialValue = value;
    }

    /**
     * Reads the live seek bar once one is bound and falls back to the stored value otherwise.
     */
    public int getValue() {
        return mySeekBar == null ? myInitialValue : mySeekBar.getProgress();
    }

}
