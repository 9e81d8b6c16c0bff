package sham.logic;

import java.util.EventListener;

/**
 * A listener that should be notified when a month has been
 * stepped.
 *
 */
public interface ModelEventListener extends EventListener {

    /**
     * Called synchronously inside Model.stepMonth, before the month counter advances.
     */
    public void stepMonthPerformed(ModelEvent e);
}
