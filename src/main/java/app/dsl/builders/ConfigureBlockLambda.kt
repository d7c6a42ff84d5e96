/*
 * Gives Koin a module setup that registers five definition objects as singletons, so each type is
 * created once and then shared.
 */
package app.dsl.builders

import org.koin.core.module.Module

object ConfigureBlockLambda : Function1<Module, Unit> {
    // Registers every definition as a singleton with default options.
    fun configure(receiver: Module) {
        receiver.single(definition = LinkBlockLambda)
        receiver.single(definition = ObjectFactoryLambda)
        receiver.single(definition = BorderBlockLambda)
        receiver.single(definition = TextBlockLambda)
        receiver.single(definition = ContentBlockLambda)
    }

    /**
     * A Function1 over Module can be used where a Module-receiver lambda is expected, so invoking
     * this object runs configure.
     */
    override fun invoke(receiver: Module) {
        configure(receiver)
    }
}
