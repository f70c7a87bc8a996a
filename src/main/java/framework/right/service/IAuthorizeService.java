package framework.right.service;

/**
 * 把角色授予账户、岗位或收回.
 */
public interface IAuthorizeService {

	/** 把角色授予这些账户(已持有的跳过). */
	void roleAuthorizeWithAccount(String roleId, String... accountIds);

	/** 从这些账户收回角色. */
	void roleClearWithAccount(String roleId, String... accountIds);

	/** 把角色授予这些岗位(已有的跳过). */
	void roleAuthorizeWithStation(String roleId, String... stationIds);

	/** 从这些岗位收回角色. */
	void roleClearWithStation(String roleId, String... stationIds);

	/** 删除角色：先去掉其与账户、岗位的关联及分级授权配置(授权随角色删除). */
	void roleDeleteWithStationAndAccount(String... roleIds);
}
