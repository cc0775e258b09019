package com.bellaza.lib.cityparty.component.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * Lets routes carry objects (withObject, and @Autowired fields of object type such as the photo
 * pager's data_list) as fastjson text.
 */
@Route(path = "/component/json")
public class JsonSerializationService implements SerializationService {

    @Override
    public void init(Context context) {
    }

    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        return JSON.parseObject(input, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return JSON.toJSONString(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        return JSON.parseObject(input, clazz);
    }
}
