/*
 * Builds RMSAccidentSubmittedViewModel from a ProjectRepository and a LocalDataSource, each
 * supplied by its own Provider. create() wraps the two providers in a factory. get() asks both
 * providers for values on every call and passes them to newInstance(), which calls the view model
 * constructor directly.
 */
package com.dradario.publicapp.ui.rms.model;

import oa.ProjectRepository;

import datasource.LocalDataSource;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RMSAccidentSubmittedViewModel_Factory implements Provider<RMSAccidentSubmittedViewModel> {
  private final Provider<ProjectRepository> eServiceRepositoryProvider;

  private final Provider<LocalDataSource> localDataSourceProvider;

  public RMSAccidentSubmittedViewModel_Factory(
      Provider<ProjectRepository> eServiceRepositoryProvider,
      Provider<LocalDataSource> localDataSourceProvider) {
    this.eServiceRepositoryProvider = eServiceRepositoryProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public RMSAccidentSubmittedViewModel get() {
    // Builds a new view model on each call. Whether the repository and data source are shared
    // between instances depends only on what the providers return.
    return newInstance(eServiceRepositoryProvider.get(), localDataSourceProvider.get());
  }

  public static RMSAccidentSubmittedViewModel_Factory create(
      Provider<ProjectRepository> eServiceRepositoryProvider,
      Provider<LocalDataSource> localDataSourceProvider) {
    return new RMSAccidentSubmittedViewModel_Factory(eServiceRepositoryProvider, localDataSourceProvider);
  }

  // Static, so a caller that already holds both values can build the view model without any
  // providers.
  public static RMSAccidentSubmittedViewModel newInstance(
      ProjectRepository eServiceRepository, LocalDataSource localDataSource) {
    return new RMSAccidentSubmittedViewModel(eServiceRepository, localDataSource);
  }
}
