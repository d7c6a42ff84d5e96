package app.dsl.builders

import app.dsl.builders.feature.data.source.DataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the DataSource singleton that the repositories share. Parameters are ignored.
 */
object LinkBlockLambda : Function2<Scope, DefinitionParameters, DataSource> {
    /**
     * Each call makes a new instance; sharing depends on how the definition is declared.
     */
    override fun invoke(receiver: Scope, it: DefinitionParameters): DataSource =
        DataSource()
}
