/*
 * Selection handler that passes ControllerType.kStandard and false to its superclass. Its release,
 * begin, move and end callbacks all ignore their arguments and do nothing.
 */
package bravoro.sbrc.listener;

import android.graphics.PointF;
import android.graphics.Rect;

import bravoro.sbrc.ControllerType;
import bravoro.sbrc.SelectionHandler;

import java.util.UUID;

public class NullEventListener extends SelectionHandler {
    public NullEventListener() {
        super(ControllerType.kStandard, false);
    }

    
    @Override
    protected void onRelease(UUID id, int fingerIndex) {
    }
    
    @Override
    protected void onBegin(UUID id, int fingerIndex, PointF point, Rect rect) {
        
    }

    @Override
    protected void onMove(UUID id, int fingerIndex, PointF point, Rect rect) {
        
    }

    @Override
    protected void onEnd(UUID id, int fingerIndex, PointF point, Rect rect) {
        
    }
}
