package com.in66.inchat.user.bean;

import com.in66.inchat.delegate.bean.BeanAbstractProfile;

/**
 * @package com.in66.inchat.user.bean
 */
public class BeanEmptyProfile extends BeanAbstractProfile {
}
