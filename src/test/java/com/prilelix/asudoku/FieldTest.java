/*
 * Builds Field objects by hand, with the value count as the third argument. It then tests their
 * string forms, their candidate exclusions and the FieldSet rules over a row of four fields.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of one field and of a set of fields. */
@RunWith(RobolectricTestRunner.class)
public class FieldTest {

    @Test
    public void stringFormsTellPresetsFromEntries() {
        // For a 16-value field, the lower-case 'p' reads as a preset with content 15.
        Field preset = new Field(0, 0, 16, 3);
        assertTrue(preset.fromString("p"));
        assertTrue(preset.isPreSet());
        assertEquals(15, preset.getContent());
        preset.fill(3);
        // fill and clear leave a preset unchanged, so it still writes "p".
        preset.clear();
        assertEquals("p", preset.toString());

        Field entry = new Field(0, 0, 9, 2);
        assertTrue(entry.fromString("C"));
        assertFalse(entry.isPreSet());
        assertEquals("C", entry.toString());
        assertTrue(entry.fromString("0"));
        assertEquals("0", entry.toString());
        // 'q' is outside a 9-value field's characters and is refused, and so is any string longer
        // than one character.
        assertFalse(entry.fromString("q"));
        assertFalse(entry.fromString("AB"));
    }

    @Test
    public void exclusionsRoundTripAndLeaveTheLastCandidate() {
        Field field = new Field(0, 0, 4, 1);
        // With no exclusions a field writes a single '+'. Once any is set, it writes one flag per
        // value. Toggling 4, beyond the last value 3, leaves no mark, so the result is "0101".
        assertEquals("+", field.excludesToString());
        field.toggleUserExclusion(1);
        field.toggleUserExclusion(3);
        field.toggleUserExclusion(4);
        assertEquals("0101", field.excludesToString());

        Field copy = new Field(0, 0, 4, 1);
        copy.excludesFromString("0101");
        assertTrue(copy.isUserExcluded(1) && copy.isUserExcluded(3));
        // A string shorter than the four values clears every mark rather than applying part of it.
        copy.excludesFromString("01");
        assertFalse(copy.anyUserExcludeSet());

        field.toggleUserExclusion(0);
        // With 0, 1 and 3 excluded, only 2 is left, so setIfPossible fills it. A second call
        // returns false because the field is already set.
        assertTrue(field.setIfPossible());
        assertEquals(2, field.getContent());
        assertFalse(field.setIfPossible());

        Field preset = new Field(0, 0, 4, 1);
        preset.preset(0);
        preset.toggleUserExclusion(1);
        // Exclusions cannot be set on a preset field.
        assertFalse(preset.anyUserExcludeSet());
    }

    private FieldSet set(Field... fields) {
        FieldSet set = new FieldSet(fields.length);
        for (Field field : fields) {
            set.addField(field);
        }
        return set;
    }

    @Test
    public void setsHintTheirValuesAndFindSoleSurvivors() {
        Field[] fields = {new Field(0, 0, 4, 1), new Field(1, 0, 4, 1), new Field(2, 0, 4, 1), new Field(3, 0, 4, 1)};
        fields[0].preset(0);
        fields[2].userExclude(3);
        fields[3].userExclude(3);
        FieldSet set = set(fields);
        // hint excludes the preset value 0 from the other fields of the set.
        set.hint();
        assertTrue(fields[1].isUserExcluded(0) && fields[3].isUserExcluded(0));
        // Fields 2 and 3 both exclude 3, so only field 1 can still hold 3. soleSurvivorHint then
        // excludes 0, 1 and 2 there, which gives "1110", and it leaves the other fields' marks
        // alone.
        set.soleSurvivorHint();
        assertEquals("1110", fields[1].excludesToString());
        assertFalse(fields[2].isUserExcluded(1));
    }

    @Test
    public void possibleTupelListsClear() {
        TupelList tupels = new Field(0, 0, 4, 1).getPossibleTupels(2, 0);
        // For a 4-value field, getPossibleTupels(2, 0) gives a list of 10 elements.
        assertEquals(10, tupels.getNumberOfElements());
        tupels.clearList();
        assertEquals(0, tupels.getNumberOfElements());
    }

    @Test
    public void aSetIsConsistentOnlyFullAndWithoutRepeats() {
        Field[] fields = {new Field(0, 0, 4, 1), new Field(1, 0, 4, 1), new Field(2, 0, 4, 1), new Field(3, 0, 4, 1)};
        for (int i = 0; i < 4; i++) {
            fields[i].fill(i);
        }
        // Values 0 to 3 once each make the set consistent. A repeated value or an empty field
        // makes it inconsistent.
        assertTrue(set(fields).isConsistent());
        fields[3].fill(0);
        assertFalse(set(fields).isConsistent());
        fields[3].clear();
        assertFalse(set(fields).isConsistent());
    }
}
