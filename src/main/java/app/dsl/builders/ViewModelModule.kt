package app.dsl.builders

import com.cytaria.calendar.mood.vm.XQFeedbackViewModel
import com.cytaria.calendar.mood.vm.XQMainViewModel
import com.cytaria.calendar.mood.vm.XQSplashViewModel
import com.cytaria.calendar.mood.vm.XQWeatherViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

/**
 * 功能：ViewModel的定义
 */
object ViewModelModule: (Module) -> Unit {

    /**
     * Typed as (Module) -> Unit, this object can be passed wherever a Koin module body lambda is
     * expected.
     */
    override fun invoke(receiver: Module) {
        defineViewModels(receiver)
    }

    private fun defineViewModels(receiver: Module) {
        // Each viewModel definition builds its instance on its repository from the data module;
        // each type may be registered only once.
        with(receiver) {

            // 反馈
            viewModel {
                XQFeedbackViewModel(get())
            }

            //启动页ViewModel
            viewModel {
                XQSplashViewModel(get())
            }

            //主页ViewModel
            viewModel {
                XQMainViewModel(get())
            }

            //天气ViewModel
            viewModel {
                XQWeatherViewModel(get())
            }
        }
    }
}
