package app.identity

import app.identity2.MiveTecRepository
import app.linkitems.Result
import dagger.Lazy
import identity.MiveTec
import identity2.MiveTecDto
import json.JsonHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class GetMiveTecUseCaseTest {

    private fun useCase(answer: MiveTecDto?, asked: MutableList<String> = mutableListOf()) =
        GetMiveTecUseCase(Lazy {
            object : MiveTecRepository {
                override suspend fun getMiveTec(place: String): MiveTecDto? = answer.also { asked += place }
            }
        })

    @Test
    fun requirementsOfTheStepAreMappedWithMissingFlagsOff() = runBlocking {
        val asked = mutableListOf<String>()
        val dto = JsonHelper.gson.fromJson(
            """{"Success":true,"IdentityCardRequired":true,"AllowSkipRequiredInfo":false}""", MiveTecDto::class.java
        )

        // The Register step reaches the repository as the place register.
        val result = useCase(dto, asked)(MiveTec.FlowStep.Register)

        // Only the identity-card flag is set; the flags missing from the JSON come out false, as
        // does the explicit false.
        assertEquals(Result.Success(MiveTec(false, true, false)), result)
        assertEquals(listOf("register"), asked)
    }

    @Test
    fun unsuccessfulOrMissingAnswerIsAFailure() = runBlocking {
        // A DTO without a true success is a failure even when it names a requirement, and a null
        // answer is one too; neither carries a cause.
        assertEquals(Result.Failure(null), useCase(MiveTecDto(identityCardRequired = true))(MiveTec.FlowStep.Order))
        assertEquals(Result.Failure(null), useCase(null)(MiveTec.FlowStep.PaymentMethod))
    }
}
