/*
 * Keeps a label showing the current time in short format, with the short date as its tooltip,
 * refreshed by a Swing timer every two seconds from construction on.
 */
package galsatra.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.Timer;

public final class ClockLabel {

    private JLabel label = null;

    private Timer clockTimer;

    public ClockLabel(JLabel label) {
        this.label = label;
        // Swing timers fire on the event dispatch thread, so the label can be updated directly
        // from the callback.
        clockTimer = new Timer(2000, new ActionListener() {

            private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

            private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

            private Calendar calendar;

            public final void actionPerformed(ActionEvent e) {
                calendar = Calendar.getInstance();
                String time = timeFormat.format(calendar.getTime());
                String date = dateFormat.format(calendar.getTime());

                // With a null label the timer keeps running but changes nothing.
                if (ClockLabel.this.label != null) {
                    ClockLabel.this.label.setText(time);
                    ClockLabel.this.label.setToolTipText(date);
                }
            }
        });
        // A zero initial delay fills the label at once instead of after the first two-second wait.
        this.clockTimer.setInitialDelay(0);
        this.clockTimer.start();
    }
}
