/*
 * Builds the DataRepository singleton by taking a DataSource from the scope that requests it.
 */
package app.dsl.builders

import app.dsl.builders.feature.data.DataRepository
import app.dsl.builders.feature.data.source.DataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ObjectFactoryLambda : Function2<Scope, DefinitionParameters, DataRepository> {
    /**
     * The parameters are ignored, and a DataSource must already be resolvable in this scope or get
     * fails.
     */
    override fun invoke(receiver: Scope, it: DefinitionParameters): DataRepository =
        DataRepository(receiver.get<DataSource>())
}
