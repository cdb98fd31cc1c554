package galsatra.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener implements ActionListener {
    final PreviewOptionsPanel target;
    
    ForwardingActionListener(PreviewOptionsPanel panel) {
        target = panel;
    }
    
    public final void actionPerformed(ActionEvent event) {
        // Every event applies the zoom chosen in the panel given at construction.
        target.applySelectedZoom();
    }
}
