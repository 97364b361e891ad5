/*
 * Pins exact results of getNormalHeightRange, getNormalWeightRange and calAge: each range is a
 * three-float array compared with delta 0, and age is checked on both sides of a whole-year
 * boundary.
 */
package com.zenvolix.jingge.tools

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Locale

/** The rules the subject, height and weight screens rest on: normal ranges by gender and age, and age from the birthday. */
class CommonKitKtTest {

    @Test
    fun normalHeightRangeIsTheBoysTableForGender2TheGirlsOtherwiseAndTheAdultRowOutsideTheTable() {
        assertArrayEquals(floatArrayOf(134.0f, 140.2f, 146.4f), getNormalHeightRange(2, 10), 0f)
        assertArrayEquals(floatArrayOf(133.8f, 140.1f, 146.4f), getNormalHeightRange(1, 10), 0f)
        // Gender 0 reads the same row as gender 1.
        assertArrayEquals(getNormalHeightRange(1, 10), getNormalHeightRange(0, 10), 0f)
        assertArrayEquals(floatArrayOf(166.6f, 172.7f, 178.7f), getNormalHeightRange(2, 18), 0f)
        // Age 0 lies outside the table and gets the fallback row, not a row for young children.
        assertArrayEquals(floatArrayOf(155.2f, 160.6f, 165.9f), getNormalHeightRange(1, 0), 0f)
    }

    @Test
    fun normalWeightRangeFollowsTheSameTablesAndFallbacks() {
        assertArrayEquals(floatArrayOf(33.74f, 41.31f, 51.38f), getNormalWeightRange(2, 10), 0f)
        assertArrayEquals(floatArrayOf(31.76f, 38.41f, 47.15f), getNormalWeightRange(1, 10), 0f)
        // Ages 40 and -1 both fall outside the table and get the per-gender fallback rows.
        assertArrayEquals(floatArrayOf(61.4f, 71.73f, 84.72f), getNormalWeightRange(2, 40), 0f)
        assertArrayEquals(floatArrayOf(51.41f, 58.88f, 68.1f), getNormalWeightRange(1, -1), 0f)
    }

    @Test
    fun ageCountsWhole365DayYearsSinceTheBirthday() {
        val day = 24 * 60 * 60 * 1000L
        fun daysAgo(days: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis() - days * day)
        // 3650 days is exactly ten 365-day years, giving 10; one day fewer gives 9, and a birthday
        // 100 days ahead gives 0, not a negative age.
        assertEquals(10, calAge(daysAgo(3650)))
        assertEquals(9, calAge(daysAgo(3649)))
        assertEquals(0, calAge(daysAgo(-100)))
    }
}
