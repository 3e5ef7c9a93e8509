/*
 * Keeps the login session, selected warehouse and various flags in the default SharedPreferences
 * file, each value under a fixed string key from the companion object. Every setter opens its own
 * editor and calls commit, so each write is a separate synchronous transaction. Callers normally
 * reach the store through instance(), which builds it once from the application context.
 * removeUserData drops session and warehouse keys but leaves others, such as company id and public
 * key, in place.
 */
package cn.dalvotix.libbase.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import cn.dalvotix.libbase.BaseApplication
import com.google.gson.Gson
import com.google.gson.JsonParser

class WmsPreference(context: Context) {
    private var mContext: Context = context
    /**
     * Every getter below reads from this object; a key that has never been written gives back that
     * getter's default, which is mostly an empty string.
     */
    private var mSharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    fun getWareHouseId(): String? = mSharedPreferences.getString(SUPER_PARTNER_SHOP_ID,"")
    // 与仓库ID共用同一个存储键
    fun getSuperPartnerId(): String? = mSharedPreferences.getString(SUPER_PARTNER_SHOP_ID,"")
    fun getSuperPartnerName(): String? = mSharedPreferences.getString(SUPER_PARTNER_SHOP_NAME,"")
    /**
     * WAREHOUSE_ID holds the same text as SUPER_PARTNER_SHOP_ID, so this also clears the partner
     * shop id, while the partner shop name stays.
     */
    fun removeWarehouseInfo(){
        val editor = mSharedPreferences.edit()
        editor.remove(WAREHOUSE_ID)
        editor.remove(WAREHOUSE_NAME)
        editor.remove(WAREHOUSE_TYPE_KEY)
        editor.remove(WAREHOUSE_CHECK_POSITION)
        editor.commit()
    }
    fun getUserName():String? = mSharedPreferences.getString(USER_NAME,"")
    fun getCompanyId():String? = mSharedPreferences.getString(COMPANY_ID,"")
    fun getIsPickSecond():Boolean = mSharedPreferences.getBoolean(PICK_SECOND,false)

    fun setWareHouseId(id:String?){
        val editor = mSharedPreferences.edit()
        editor.putString(WAREHOUSE_ID,id?:"")
        editor.commit()
    }
    /**
     * Writing WAREHOUSE_ID lands in the same entry that getSuperPartnerId and getWareHouseId read,
     * so this and setWareHouseId overwrite each other.
     */
    fun setSuperPartnerId(id:String?){
        val editor = mSharedPreferences.edit()
        editor.putString(WAREHOUSE_ID,id?:"")
        editor.commit()
    }
    fun setSuperPartnerName(name:String?){
        val editor = mSharedPreferences.edit()
        editor.putString(SUPER_PARTNER_SHOP_NAME,name?:"")
        editor.commit()
    }
    fun setWareHouseName(name:String?){
        val editor = mSharedPreferences.edit()
        editor.putString(WAREHOUSE_NAME,name?:"")
        editor.commit()
    }
    fun getWareHouseName() :String?  = mSharedPreferences.getString(WAREHOUSE_NAME,"")

    fun setIsPickSecond(isPickSecond : Boolean) {
        val editor = mSharedPreferences.edit()
        editor.putBoolean(PICK_SECOND, isPickSecond)
        editor.commit()
    }

    fun setCompanyId(id : String) {
        val editor = mSharedPreferences.edit()
        editor.putString(COMPANY_ID, id)
        editor.commit()
    }

    fun setUserName(name : String) {
        val editor = mSharedPreferences.edit()
        editor.putString(USER_NAME, name)
        editor.commit()
    }

    private fun removeUserName() {
        val editor = mSharedPreferences.edit()
        editor.remove(USER_NAME)
        editor.commit()
    }

    /**
     * A null type is stored as 0, not as the getter's default: after setWareHouseType(null),
     * getWareHouseType() returns 0, while a type never set returns 1, which equals
     * WAREHOUSE_TYPE_HOUSE.
     */
    fun setWareHouseType(type:Int?){
        val editor = mSharedPreferences.edit()
        editor.putInt(WAREHOUSE_TYPE_KEY,type?:0)
        editor.commit()
    }
    fun getWareHouseType() = mSharedPreferences.getInt(WAREHOUSE_TYPE_KEY,1)

    fun getUserId(): String? = mSharedPreferences.getString(USER_ID, "")

    fun setUserId(id : String) {
        val editor = mSharedPreferences.edit()
        editor.putString(USER_ID, id)
        editor.commit()
    }

    fun removeUserId() {
        val editor = mSharedPreferences.edit()
        editor.remove(USER_ID)
        editor.commit()
    }

    /**
     * Until setPublicKey stores a value, the built-in literal below is returned instead of an
     * empty string; removeUserData does not remove this key, so a saved key outlives logout.
     */
    fun getPublicKey(): String? {
        return mSharedPreferences.getString(PUBLIC_KEY
                , "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIq/qu7xYBrgfCjh/qa61gJzmXgHozFIgkQ7znMoiW4xj6+NxCEY8w67aYc+hCBwEji1HUNsQMDCYabVXZ/mPP0CAwEAAQ==")
    }

    fun setPublicKey(key : String) {
        val editor = mSharedPreferences.edit()
        editor.putString(PUBLIC_KEY, key)
        editor.commit()
    }

    fun setAccessToken(token : String) {
        val editor = mSharedPreferences.edit()
        editor.putString(ACCESS_TOKEN, token)
        editor.commit()
    }

    fun getAccessToken(): String? {
        return mSharedPreferences.getString(ACCESS_TOKEN, "")
    }

    fun removeAccessToken() {
        val editor = mSharedPreferences.edit()
        editor.remove(ACCESS_TOKEN)
        editor.commit()
    }

    fun setRefreshToken(token : String) {
        val editor = mSharedPreferences.edit()
        editor.putString(REFRESH_TOKEN, token)
        editor.commit()
    }
    fun getRefreshToken(): String? {
        return mSharedPreferences.getString(REFRESH_TOKEN, "")
    }

    fun removeRefreshToken() {
        val editor = mSharedPreferences.edit()
        editor.remove(REFRESH_TOKEN)
        editor.commit()
    }



    fun setExpiresIn(expiresIn : Long) {
        val editor = mSharedPreferences.edit()
        editor.putLong(EXPIRES_IN, expiresIn)
        editor.commit()
    }

    fun getExpiresIn():Long = mSharedPreferences.getLong(EXPIRES_IN,0)

    fun removeExpiresIn() {
        val editor = mSharedPreferences.edit()
        editor.remove(EXPIRES_IN)
        editor.commit()
    }


    /**
     * An empty list returns before storage is touched, so the old value survives: saving a 3-item
     * list and then emptyList() under the same tag still reads back 3 items; removeSpCache(tag)
     * clears it.
     */
    fun <T> setDataList(tag: String, list: List<T>) {
        if (list.isEmpty()){
            return
        }
        val strJson = Gson().toJson(list)
        val editor = mSharedPreferences.edit()
        editor.putString(tag,strJson)
        editor.commit()
    }

    fun removeWareHouseList(){
        val editor = mSharedPreferences.edit()
        editor.remove(WAREHOUSE_LIST)
        editor.commit()
    }

    /**
     * Reverses setDataList: a missing or empty entry gives a new empty list, otherwise each
     * element of the stored JSON array is converted to cls in turn, so cls must match the type
     * that was saved.
     */
    fun <T> getDataList(tag: String, cls: Class<T>): MutableList<T> {
        val list = mutableListOf<T>()
        val strJson = mSharedPreferences.getString(tag, "")
        if (TextUtils.isEmpty(strJson)) return list
        val gson = Gson()
        // asJsonArray throws if the stored text is valid JSON but not an array, for example a
        // plain string saved under the same key through setSpCache.
        val array = JsonParser().parse(strJson).asJsonArray
        for (elem in array) {
            list.add(gson.fromJson(elem, cls))
        }
        return list
    }

    fun setWarehouseCheck(position:Int){
        val editor = mSharedPreferences.edit()
        editor.putInt(WAREHOUSE_CHECK_POSITION,position)
        editor.commit()
    }
    /**
     * -1 means no position has been chosen; removeWarehouseInfo and removeUserData both bring it
     * back to -1.
     */
    fun getWarehouseCheck():Int =  mSharedPreferences.getInt(WAREHOUSE_CHECK_POSITION,-1)
    private fun removeWarehouseCheck(){
        val editor = mSharedPreferences.edit()
        editor.remove(WAREHOUSE_CHECK_POSITION)
        editor.commit()
    }

    fun setHomeNeedDialog(need:Boolean){
        val editor = mSharedPreferences.edit()
        editor.putBoolean(HOME_NEED_CHECK_WAREHOUSE,need)
        editor.commit()
    }
    fun getHomeNeedDialog():Boolean = mSharedPreferences.getBoolean(HOME_NEED_CHECK_WAREHOUSE,false)
    fun setContainerReceiptMode(mode:Long){
        val editor = mSharedPreferences.edit()
        editor.putLong(CONTAINER_RECEIPT_MODE,mode)
        editor.commit()
    }
    fun getContainerReceiptMode():Long = mSharedPreferences.getLong(CONTAINER_RECEIPT_MODE,0)
    /**
     * 移除所有用户数据
     */
    fun removeUserData() {
        // Company id, public key, partner shop name, the pick-second flag, the home dialog flag
        // and container receipt mode are left untouched; clearSpCache drops every key instead.
        removeAccessToken()
        removeRefreshToken()
        removeUserId()
        removeUserName()
        removeExpiresIn()
        removeWareHouseList()
        removeWarehouseInfo()
        removeWarehouseCheck()
    }


    /**
     * Writes made directly on the returned object go to the same file, so using one of the key
     * constants there changes what the typed getters return.
     */
    fun getSharedPreferences():SharedPreferences{
        return mSharedPreferences
    }



    /**
     * A null value is stored as an empty string, so getSpCache cannot tell it from a missing key;
     * hasSpCache can, since contains is true for a stored empty string.
     */
    fun setSpCache(key:String,value:String?){
        val editor = mSharedPreferences.edit()
        editor.putString(key,value?:"")
        editor.commit()
    }
    fun getSpCache(key:String) = mSharedPreferences.getString(key,"")

    fun hasSpCache(key: String) = mSharedPreferences.contains(key)

    fun removeSpCache(key: String){
        val editor = mSharedPreferences.edit()
        editor.remove(key)
        editor.commit()
    }

    /**
     * Removes every key in the default preferences file, including tokens and ids, not just the
     * entries written through setSpCache.
     */
    fun clearSpCache(){
        val editor = mSharedPreferences.edit()
        editor.clear()
        editor.commit()
    }



    companion object {
        const val SUPER_PARTNER_SHOP_ID = "WAREHOUSE_ID"
        const val  SUPER_PARTNER_SHOP_NAME = "SUPER_PARTNER_SHOP_NAME"
        const val PICK_SECOND = "PICK_SECOND"
        const val COMPANY_ID = "COMPANY_ID"
        const val USER_NAME = "USER_NAME"
        const val WAREHOUSE_TYPE_HOUSE = 1
        const val WAREHOUSE_TYPE_SHOP = 2
        const val WAREHOUSE_TYPE_KEY = "WAREHOUSE_TYPE_KEY"
        const val PUBLIC_KEY = "PUBLIC_KEY"
        const val WAREHOUSE_ID = "WAREHOUSE_ID"
        const val WAREHOUSE_NAME = "WAREHOUSE_NAME"
        const val WAREHOUSE_LIST = "WAREHOUSE_LIST"
        const val WAREHOUSE_CHECK_POSITION = "WAREHOUSE_CHECK_POSITION"
        const val HOME_NEED_CHECK_WAREHOUSE = "HOME_NEED_CHECK_WAREHOUSE"
        const val USER_ID = "USER_ID"
        const val ACCESS_TOKEN = "ACCESS_TOKEN"
        const val REFRESH_TOKEN = "REFRESH_TOKEN"
        const val EXPIRES_IN = "EXPIRES_IN"
        const val SEARCH_PROCESS_PRODUCT = "SEARCH_PROCESS_PRODUCT"
        const val CONTAINER_RECEIPT_MODE = "CONTAINER_RECEIPT_MODE"

        private var mInstance: WmsPreference? = null

        /**
         * Double-checked creation: the unlocked null test skips the lock once the instance exists,
         * and the second test inside the lock stops two threads that both saw null from building
         * two objects.
         */
        fun instance(): WmsPreference {
            if (mInstance == null) {
                synchronized(WmsPreference::class) {
                    if (mInstance == null) {
                        // Building from the application context means the singleton does not keep
                        // an activity alive for the life of the process.
                        mInstance = WmsPreference(BaseApplication.getInstance().applicationContext)
                    }
                }
            }
            return mInstance!!
        }
    }



}
