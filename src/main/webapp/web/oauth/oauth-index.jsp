<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>密钥</title></head>
<body>
<p>账户：<input id="keyName"> <button onclick="listAccounts()">查询</button></p>
<table id="accounts" border="1"><thead><tr><th>登录名</th><th>姓名</th><th>部门</th><th>操作</th></tr></thead><tbody></tbody></table>
<h3>密钥 <span id="account"></span> <a id="new" href="#" style="display:none">新建密钥</a></h3>
<p id="message"></p>
<table id="keys" border="1"><thead><tr><th>访问令牌</th><th>业务系统</th><th>创建时间</th><th>有效期(毫秒)</th><th>操作</th></tr></thead><tbody></tbody></table>
<script>
var businessAndOrgId = '${businessAndOrgId}', accountId = null;
function send(url, params) {
	return fetch(url, {method: 'POST', body: new URLSearchParams(params)}).then(function (r) { return r.json(); });
}
/* 表格 id 的正文：每行取 columns 各列，actions 为 [文字, 函数(row)] 链接 */
function fill(id, rows, columns, actions) {
	var body = document.querySelector('#' + id + ' tbody');
	body.innerHTML = '';
	(rows || []).forEach(function (row) {
		var tr = body.insertRow();
		columns.forEach(function (column) {
			var value = row[column];
			tr.insertCell().textContent = value == null ? '' : column === 'createTime' ? new Date(value).toLocaleString() : value;
		});
		var cell = tr.insertCell();
		actions.forEach(function (action) {
			var link = document.createElement('a');
			link.href = '#';
			link.textContent = action[0] + ' ';
			link.onclick = function () { action[1](row); return false; };
			cell.appendChild(link);
		});
	});
}
function listAccounts() {
	send('listAccountData.form', {businessAndOrgId: businessAndOrgId, keyName: document.getElementById('keyName').value, page: 1, rows: 100})
		.then(function (r) { fill('accounts', r.rows, ['loginName', 'name', 'deptName'], [['密钥', listKeys]]); });
}
function listKeys(account) {
	accountId = account.id;
	document.getElementById('account').textContent = account.loginName;
	var add = document.getElementById('new');
	add.href = 'toOauthNew.form?accountId=' + encodeURIComponent(accountId);
	add.style.display = '';
	send('listOauthData.form', {accountId: accountId, page: 1, rows: 100}).then(function (r) {
		fill('keys', r.rows, ['accessToken', 'systemName', 'createTime', 'expireIn'], [
			['编辑', function (key) { location.href = 'toOauthEdit.form?id=' + encodeURIComponent(key.id); }],
			['删除', function (key) {
				if (confirm('确定删除？')) send('deleteOauthDatas.form', {id: key.id}).then(function (result) {
					document.getElementById('message').textContent = result.jsonArray === 'success' ? '已删除' : '删除失败';
					listKeys(account);
				});
			}]]);
	});
}
listAccounts();
</script>
</body>
</html>
