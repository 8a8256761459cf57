package com.quatelix.ihealth.model;

/**
 * A sport record as the sport page declares it (a list of them it never fills).
 */
public class SportRecord {
}
