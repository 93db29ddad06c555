package app.login

import app.login2.AlertLevels
import app.login2.LoginResponseDto
import app.mapping6.toDomainModel
import app.profile.MandatoryProfileFieldDto
import app.profile2.Banner
import app.user2.AuthCodeResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginRulesTest {

    @Test
    fun loginAnswerIsMappedWithItsDefaults() {
        val data = LoginResponseDto(
            authKey = "K", success = true, alertLevels = AlertLevels(lowBatteryLevel = 15, lowVolumeLevel = 30),
            mandatoryProfileFields = listOf(MandatoryProfileFieldDto(
                placeOfCheck = "order", title = "About you",
                fields = listOf(MandatoryProfileFieldDto.Field(code = "name", name = "Name", isRequired = true),
                    MandatoryProfileFieldDto.Field(code = "shoeSize")),
            )),
        ).toDomainModel()

        assertEquals(15, data.alertLevels.lowBatteryLevel)
        assertEquals(30, data.alertLevels.lowVolumeLevel)
        // Absent sections come as empty values; the premium account alone stays absent.
        assertEquals("", data.socketToolkit.server)
        assertFalse(data.flags.showCPFScreen)
        assertNull(data.calsavoAccount)
        val banner = data.mandatoryProfileFields.single()
        assertEquals("order", banner.placeOfCheck.value)
        // The DTO does not set this, so true is the mapped default.
        assertTrue(banner.needShowIfFilled)
        // A known code maps to its named value, while an unknown one such as shoeSize is kept by
        // its raw string.
        assertEquals(Banner.Field.UploadFileCode.Name, banner.fields[0].code)
        assertTrue(banner.fields[0].isRequired)
        assertEquals("shoeSize", banner.fields[1].code.value)
        assertFalse(banner.fields[1].value.isFilled)
    }

    @Test
    fun resendTimerCountsDownFromTheAnswer() {
        // nextTry is the delay in seconds; the last argument is the receive time in milliseconds,
        // set back by receivedAgoMs.
        fun result(nextTry: Int?, receivedAgoMs: Long) = AuthCodeResult(
            200, true, null, null, 4, "K", null, nextTry, false, System.currentTimeMillis() - receivedAgoMs
        )
        // 60 s delay received 25 s ago leaves 35 s; the range allows for the clock moving on
        // during the test.
        assertTrue(result(60, 25_000).getRemainingSeconds() in 34..35)
        // The delay ran out a second ago, and the result stops at 0 rather than going negative.
        assertEquals(0, result(60, 61_000).getRemainingSeconds())
        // No delay given means nothing to wait for.
        assertEquals(0, result(null, 0).getRemainingSeconds())
        // A receive time of 0 lies long in the past, so the delay has expired.
        assertEquals(0, AuthCodeResult(200, true, null, null, 4, "K", null, 60, false, 0).getRemainingSeconds())
    }
}
