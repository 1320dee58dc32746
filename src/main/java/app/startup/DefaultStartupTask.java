/*
 * Adds nothing to ActivityRecord; the getClass-based equals keeps it unequal to plain records.
 */
package app.startup;

import app.activity.ActivityRecord;

public class DefaultStartupTask extends ActivityRecord {
}
