/* 账户页面公用：以 POST 调用 *.form 的 JSON 处理器(ctx 为上下文路径，取自本 script 标签的 data-ctx) */
var ctx = document.currentScript.getAttribute('data-ctx');
function post(url, params) {
	return fetch(ctx + url, { method: 'POST', credentials: 'same-origin', body: new URLSearchParams(params || []) })
		.then(function (r) { return r.text(); }).then(function (t) { try { return JSON.parse(t); } catch (e) { return t; } });
}
function esc(s) {
	return s == null ? '' : String(s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; });
}
function show(result) {
	document.getElementById('result').textContent = typeof result === 'string' ? result : JSON.stringify(result);
	return result;
}
/* 列表：data 为 jqGrid 数据，columns 为属性名，每行首列为勾选框(name=rowId，值为 id)，actions(row) 返回操作列的 HTML */
function fillGrid(id, data, columns, actions) {
	document.getElementById(id).innerHTML = (data.rows || []).map(function (row) {
		return '<tr><td><input type="checkbox" name="rowId" value="' + esc(row.id) + '"' + (row.selected ? ' checked' : '') + '></td>'
			+ columns.map(function (c) { return '<td>' + esc(row[c]) + '</td>'; }).join('')
			+ '<td>' + (actions ? actions(row) : '') + '</td></tr>';
	}).join('') + '<tr><td colspan="' + (columns.length + 2) + '">共 ' + esc(data.records) + ' 条</td></tr>';
}
/* 表格中勾选的 ID，以逗号分隔 */
function checked(id) {
	return Array.prototype.map.call(document.querySelectorAll('#' + id + ' input:checked'), function (c) { return c.value; }).join(',');
}
/* 勾选框树：nodes 为 {id, pId, name, checked}，按 pId 缩进 */
function fillTree(id, nodes) {
	var depth = {};
	document.getElementById(id).innerHTML = (nodes || []).map(function (n) {
		depth[n.id] = n.pId && depth[n.pId] !== undefined ? depth[n.pId] + 1 : 0;
		return '<div style="margin-left:' + depth[n.id] * 2 + 'em"><label><input type="checkbox" value="' + esc(n.id) + '"'
			+ (n.checked ? ' checked' : '') + '> ' + esc(n.name) + '</label></div>';
	}).join('');
}
