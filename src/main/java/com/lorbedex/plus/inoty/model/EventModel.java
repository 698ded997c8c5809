/*
 * Holds one calendar event as plain strings, filled through setters. Every field stays null until
 * its setter runs, so a row shows blank text for a name or start time that was never set.
 */
package com.lorbedex.plus.inoty.model;

/**
 * A calendar event as the note page lists it; the dates are already formatted.
 */
public class EventModel {
    /**
     * The event id is kept as a string, not a number.
     */
    private String idEvent;
    private String nameOfEvent;
    private String startDatesEvent;
    private String endDatesEvent;
    private String descriptionsEvent;

    public String getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(String idEvent) {
        this.idEvent = idEvent;
    }

    public String getNameOfEvent() {
        return nameOfEvent;
    }

    public void setNameOfEvent(String nameOfEvent) {
        this.nameOfEvent = nameOfEvent;
    }

    public String getStartDatesEvent() {
        return startDatesEvent;
    }

    public void setStartDatesEvent(String startDatesEvent) {
        this.startDatesEvent = startDatesEvent;
    }

    public void setEndDatesEvent(String endDatesEvent) {
        this.endDatesEvent = endDatesEvent;
    }

    public void setDescriptionsEvent(String descriptionsEvent) {
        this.descriptionsEvent = descriptionsEvent;
    }
}
