/* 角色页面公用：以 POST 调用 *.form 的 JSON 处理器(ctx 为上下文路径，取自本 script 标签的 data-ctx) */
var ctx = document.currentScript.getAttribute('data-ctx');
function post(url, params) {
	return fetch(ctx + url, { method: 'POST', credentials: 'same-origin', body: new URLSearchParams(params || []) })
		.then(function (r) {
			return r.ok ? r.json() : r.text().then(function (text) { show('操作失败：' + text.replace(/<[^>]*>/g, ' ').trim()); throw text; });
		});
}
function esc(s) {
	return s == null ? '' : String(s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; });
}
/* 在 id 为 result 的元素中显示结果 */
function show(result) {
	var element = document.getElementById('result');
	if (element) { element.textContent = typeof result == 'string' ? result : JSON.stringify(result); }
}
/* 逐行填表格：columns 为属性名，actions(row) 返回操作列的 HTML */
function fillTable(id, rows, columns, actions) {
	document.getElementById(id).innerHTML = rows.map(function (row) {
		return '<tr>' + columns.map(function (c) { return '<td>' + esc(row[c]) + '</td>'; }).join('')
			+ '<td>' + (actions ? actions(row) : '') + '</td></tr>';
	}).join('');
}
