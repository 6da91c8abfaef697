/*
 * Checks equality and merging of UnknownFieldSetLite built from parallel tag and value arrays.
 * Sets with the same tags and values are equal, while different sets and the EMPTY set differ.
 * UnknownFieldSetSchema.mergeFields returns the first set itself when the second is EMPTY.
 * Otherwise it returns a set whose tags and objects are those of the first followed by those of
 * the second.
 */
package app.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class UnknownFieldSetSchemaTest {
    @Test
    public void setsWithOtherFieldsDifferAndAMergeKeepsTheFieldsOfBoth() {
        UnknownFieldSetLite first = new UnknownFieldSetLite(new int[] {8}, new Object[] {1L});
        UnknownFieldSetLite second = new UnknownFieldSetLite(new int[] {16}, new Object[] {"x"});
        assertEquals(first, new UnknownFieldSetLite(new int[] {8}, new Object[] {1L}));
        assertNotEquals(first, second);
        assertNotEquals(second, UnknownFieldSetLite.EMPTY);

        UnknownFieldSchema schema = new UnknownFieldSetSchema();
        assertSame(first, schema.mergeFields(first, UnknownFieldSetLite.EMPTY));
        UnknownFieldSetLite merged = (UnknownFieldSetLite) schema.mergeFields(first, second);
        assertArrayEquals(new int[] {8, 16}, merged.tags);
        assertArrayEquals(new Object[] {1L, "x"}, merged.objects);
    }
}
