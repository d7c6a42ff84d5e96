package app.dsl.builders

import app.data.repository.FeedbackRepository
import app.dsl.builders.feature.data.source.DataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the FeedbackRepository singleton on the shared DataSource. Parameters are ignored.
 */
object BorderBlockLambda : Function2<Scope, DefinitionParameters, FeedbackRepository> {
    /**
     * receiver.get fails if this scope declares no DataSource. The parameters go unused.
     */
    override fun invoke(receiver: Scope, it: DefinitionParameters): FeedbackRepository =
        FeedbackRepository(receiver.get<DataSource>())
}
