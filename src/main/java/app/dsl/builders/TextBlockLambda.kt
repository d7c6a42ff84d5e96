package app.dsl.builders

import app.data.repository.SplashRepository
import app.dsl.builders.feature.data.source.DataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the SplashRepository singleton on the shared DataSource. Parameters are ignored.
 */
object TextBlockLambda : Function2<Scope, DefinitionParameters, SplashRepository> {
    /**
     * Resolves the DataSource from the scope and fails if none is declared.
     */
    override fun invoke(receiver: Scope, it: DefinitionParameters): SplashRepository =
        SplashRepository(receiver.get<DataSource>())
}
