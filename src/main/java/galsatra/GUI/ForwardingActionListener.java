package galsatra.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener implements ActionListener {
    final PreviewOptionsPanel target;
    
    ForwardingActionListener(PreviewOptionsPanel panel) {
        target = panel;
    }
    
    public final void actionPerformed(ActionEvent event) {
        // All events go to the static handler together with the panel given at construction.
        PreviewOptionsPanel.handleAction(target, event);
    }
}
