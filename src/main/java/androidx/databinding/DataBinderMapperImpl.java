package androidx.databinding;

/**
 * The mapper DataBindingUtil creates by this name. It merges the app's mappers, each of which
 * maps its own layout ids to binding classes.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.galrafen.you.libs.DataBinderMapperImpl());
        addMapper(new app.DataBinderMapperImpl());
    }
}
