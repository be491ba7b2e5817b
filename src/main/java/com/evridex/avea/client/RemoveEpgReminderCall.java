/*
 * Holds one reminder until the operation runs, then hands it to the factory source's
 * removeEpgReminder and returns the source's reply as the result.
 */
package com.evridex.avea.client;

import com.evridex.iiscache.model.Reminder;
import com.evridex.soap.AsyncOperation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Operation that passes the reminder captured at construction to removeEpgReminder when call()
 * runs.
 */
final class RemoveEpgReminderCall extends AsyncOperation {
    
    final CallFactory factory; 
    /**
     * Holds the reference given to the constructor; no copy is made here, so the same object
     * reaches the source.
     */
    final Reminder reminder;
    
    RemoveEpgReminderCall(CallFactory factory, Reminder reminder) {
        this.factory = factory;
        this.reminder = reminder;
    }

    @Override
    public final Object call() throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
        
        return factory.source.removeEpgReminder(reminder);
    }
}
