package app.dsl.builders

import app.data.repository.MainRepository
import app.dsl.builders.feature.data.source.DataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the MainRepository singleton on the shared DataSource. Parameters are ignored.
 */
object ContentBlockLambda : Function2<Scope, DefinitionParameters, MainRepository> {
    /**
     * Resolves the DataSource from the scope and fails if none is declared.
     */
    override fun invoke(receiver: Scope, it: DefinitionParameters): MainRepository =
        MainRepository(receiver.get<DataSource>())
}
