package com.common.app.base.di

import app.dsl.builders.ConfigureBlockLambda
import app.dsl.builders.ViewModelModule
import org.koin.dsl.module

/**
 * The data layer (data source and repositories) and the view models that take them.
 */
val appModule = listOf(
    module(moduleDeclaration = ConfigureBlockLambda),
    module(moduleDeclaration = ViewModelModule)
)
