package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name: the app's own layouts and, through it, the libraries'.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dradario.publicapp.DataBinderMapperImpl());
  }
}
