package africa.ekima.student.feature.myschool.di

import africa.ekima.student.feature.myschool.MySchoolViewModel
import org.koin.dsl.module

val mySchoolModule = module {
    factory { MySchoolViewModel(get(), get()) }
}
