/*
 * Compares objects using one of three orderings chosen by kind. Kind 0 uses the natural order of
 * ErrorReportData. Kind 1 compares sessions by key. Every other kind compares files by a
 * fixed-length name prefix.
 */
package app.sort;

import com.facebook.internal.instrument.errorreport.ErrorReportData;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

import app.reports.ReportSessions;

import app.storage.FileStore;

// The kind chosen at construction selects which ordering is applied.
public final class SortComparator implements Comparator {
   public final int kind;

   public SortComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public final int compare(Object o1, Object o2) {
      switch(this.kind) {
         case 0:
            // Arguments of any other type throw ClassCastException.
            return ((ErrorReportData)o1).compareTo((ErrorReportData)o2);
         case 1:
            ReportSessions.Session left = (ReportSessions.Session)o1;
            ReportSessions.Session right = (ReportSessions.Session)o2;
            return left.getKey().compareTo(right.getKey());
         default:
            // Files are ordered by the fixed-length prefix of their names.
            Charset cs = FileStore.charset;
            // A name shorter than FileStore.prefixLength makes substring throw; with a prefix
            // length of 3, "abcX" against "abdY" compares "abc" with "abd" and gives a negative
            // result.
            String s1 = ((File)o1).getName().substring(0, FileStore.prefixLength);
            String s2 = ((File)o2).getName().substring(0, FileStore.prefixLength);
            return s1.compareTo(s2);
      }
   }
}
