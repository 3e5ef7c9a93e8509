package cn.dalvotix.libbase.base;

/**
 * 标记接口：实现类的字段名不能混淆（用于json解析、事件等）
 */
public interface KeepAttr {
}
