// Stand-in for the Facebook SDK's ErrorReportData: an error report, ordered newest first.
package com.facebook.internal.instrument.errorreport;

public final class ErrorReportData implements Comparable<ErrorReportData> {
    public final Long timestamp;

    public ErrorReportData(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int compareTo(ErrorReportData other) {
        if (timestamp == null) {
            return -1;
        }
        if (other.timestamp == null) {
            return 1;
        }
        return other.timestamp.compareTo(timestamp);
    }
}
